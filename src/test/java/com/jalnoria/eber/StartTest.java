package com.jalnoria.eber;

import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.elite.user.R;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void newUserLandsOnTheLandingScreen() {
        Screens.start(SplashScreenActivity.class);
        assertTrue(Screens.follow(MainActivity.class).findViewById(R.id.llContactNumber).isShown());
    }

    @Test
    public void savedSessionOpensHome() {
        JsonObject user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        MainDrawerActivity home = Screens.follow(MainDrawerActivity.class);
        Screens.waitFor("the booking map", () -> home.getSupportFragmentManager().getFragments().size() > 0);
    }
}
