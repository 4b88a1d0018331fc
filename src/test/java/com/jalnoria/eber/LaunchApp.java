/*
 * Launches the app as a runnable demonstration rather than a check. It starts the local backend
 * and builds the splash activity under Robolectric. It then keeps building whichever activity the
 * app last asked to start, until three seconds pass with none. The screen reached is drawn into a
 * bitmap saved as a PNG, and its visible view tree, with ids and texts, is printed with the
 * activity's name.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start (not a test: surefire's default includes skip the name). Starts the backend stand-in,
 * launches the launcher activity under Robolectric, follows the activities the app starts, then
 * prints the screen reached (its view tree with texts) and saves a PNG of it:
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.png=target/launch.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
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
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(
                Class.forName("com.jalnoria.eber.SplashScreenActivity").asSubclass(Activity.class)).setup().get();
        // Follow the app until it stops starting activities for a while.
        long quietUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quietUntil) {
            // The condition is already true, so this call only performs Screens.waitFor's own
            // waiting before the next started intent is read.
            Screens.waitFor("the app", () -> true);
            Intent next = Screens.nextStarted();
            // An intent with no component names no class to build, so it is passed over and the
            // quiet window keeps running.
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // Each newly started activity restarts the three second window, so the loop ends
                // only after the app has been quiet that long.
                quietUntil = System.currentTimeMillis() + 3000;
            }
            // The short sleep keeps the loop from spinning while the wall-clock window runs.
            Thread.sleep(20);
        }
        Screens.waitFor("the screen", () -> true);
        View decor = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; native graphics mode lets the draw
        // below produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The launch.png system property picks the output file, with target/launch.png as the
        // default.
        File png = new File(System.getProperty("launch.png", "target/launch.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(tree(screen.findViewById(android.R.id.content), ""));
        System.out.println("screen reached: " + screen.getClass().getName() + "; picture: " + png.getAbsolutePath());
    }

    private static String tree(View view, String indent) {
        // A view that is invisible or gone is left out, together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id made at run time has no resource entry, so the lookup throws and only the
                // class name is kept.
                text.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        text.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of children is indented two more spaces than its parent.
                text.append(tree(group.getChildAt(i), indent + "  "));
            }
        }
        return text.toString();
    }
}
