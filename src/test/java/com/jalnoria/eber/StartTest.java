/*
 * Checks what a rider sees when the app starts. The landing screen takes its country code from a
 * geocoded location fix, whether full or only approximate location is allowed. With a saved
 * session, the home map is placed on the rider's pickup and shows a nearby driver's car. Each test
 * gets its own fake backend, and the geocoder answer and device fix are set before any screen
 * opens.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import backend.BackendServer;

import com.elite.user.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Fake backend created in startServer and stopped in stopServer; the session test seeds a car
     * type, a driver and a rider on it.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newUserLandsOnTheLandingScreenWithTheCountryOfTheirPlace() {
        // Both the address answer and the fix are in place before the landing screen opens, so its
        // lookup already gets the United Kingdom, shown as +44.
        Screens.geocoderAnswers("1 Parliament Square, London", "United Kingdom");
        Screens.fix(51.5074, -0.1278);
        MainActivity landing = Screens.openLanding();
        // The phone number row is shown to a rider with no saved session.
        assertTrue(landing.findViewById(R.id.llContactNumber).isShown());
        Screens.waitFor("the country", () -> HomeScreens.text(landing, R.id.tvCountryCode).equals("+44"));
    }

    @Test
    public void anApproximateLocationIsEnoughForTheCountry() {
        Screens.geocoderAnswers("1 Parliament Square, London", "United Kingdom");
        Screens.fix(51.5074, -0.1278);
        Screens.start(SplashScreenActivity.class);
        MainActivity landing = Screens.follow(MainActivity.class);
        // The landing screen must ask for location permission by itself; the test waits for that
        // request instead of sending one.
        Screens.waitFor("the permission prompt", () -> shadowOf(landing).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(landing).getLastRequestedPermission();
        // The rider allows the approximate location only.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Results follow the order of the requested permissions: the first is refused and the
        // second granted, and the app must still find the country and show no
        // notification-permission dialog.
        landing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Screens.waitFor("the country", () -> HomeScreens.text(landing, R.id.tvCountryCode).equals("+44"));
        assertNull(Screens.dialogShowing(Screens.string(R.string.msg_permission_notification)));
    }

    @Test
    public void savedSessionOpensHomeOnTheRidersPlace() {
        JsonObject type = server.store.addCityType("Economy", 3, 1.5, 0.2);
        JsonObject driver = server.store.addProvider("Sam", "Hill", type.get("id").getAsString(), 52.2010, 0.1200);
        JsonObject user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        // The saved session makes the app open on the home screen instead of the landing screen.
        Screens.saveSession(server, user);
        Screens.geocoderAnswers("1 Station Approach, Larkhaven", "United Kingdom");
        // The rider stands 0.0010° of latitude south of the driver, about 110 m at roughly 111 km
        // per degree, on the same longitude.
        Screens.fix(52.2000, 0.1200);
        MainDrawerActivity home = HomeScreens.openHome();

        Screens.waitFor("the pickup", () -> HomeScreens.text(home, R.id.tvMapPickupAddress)
                .equals("1 Station Approach, Larkhaven"));
        GoogleMap map = Screens.map(home.findViewById(R.id.mapView));
        Screens.waitFor("the driver's car", () -> Screens.markerAt(map, 52.2010, 0.1200) != null);
        // On the pickup, or between it and the driver 110 m away once their answer came.
        assertEquals(52.2000, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(0.1200, map.getCameraPosition().target.longitude, 0.0001);

        // The fake ride server moves the driver over the socket to a point 0.0005° south and
        // 0.0010° east of where the car stood.
        server.ride.driver.roam(driver, 52.2005, 0.1210);
        // Slid there and turned to the heading the socket gave (a refresh would draw it unturned).
        Screens.waitWhileTimePasses("the car moved", () -> Screens.markerAt(map, 52.2005, 0.1210) != null
                && Math.abs(Screens.markerAt(map, 52.2005, 0.1210).getRotation() - 116.57) < 0.01);
    }
}
