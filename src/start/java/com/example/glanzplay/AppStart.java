/*
 * Opens MainActivity through TvHost against the local TvService, then replays the
 * whitespace-separated steps of the "steps" system property and writes the last screen to
 * target/screen.png. Each step goes to one TvHost call, which lets the app's requests and short
 * timers finish before the next step begins. The step forms are tried in a fixed order: restart,
 * LONG_DPAD_CENTER, text:, tap:, then a KeyEvent name without its KEYCODE_ prefix. Anything else
 * stops the run with an exception.
 */
package com.example.glanzplay;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/**
 * The start: opens the app on a landscape TV screen against the IPTV service's replacement, does
 * the user's steps given in -Dsteps (see README.md), then saves the screen to target/screen.png.
 * Run by its README command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        TvHost.startService();
        ActivityController<MainActivity> app = TvHost.launch();
        // With no property, trimming and splitting give one empty token, which the isEmpty check
        // skips. For example, "DPAD_CENTER text:demo" gives two steps.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            // The activity is fetched on each pass because a restart step swaps in a new
            // controller and activity.
            Activity activity = app.get();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            if (step.equals("restart")) {
                app = TvHost.restart(app);
            } else if (step.equals("LONG_DPAD_CENTER")) {
                TvHost.longPress(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            } else if (step.startsWith("text:")) {
                TvHost.type(activity, step.substring(5));
            } else if (step.startsWith("tap:")) {
                // getIdentifier returns 0 for an unknown id name, so both a bad name and a hidden
                // view end in the exception below.
                int id = activity.getResources().getIdentifier(step.substring(4), "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                if (view == null || !view.isShown()) {
                    throw new IllegalArgumentException("no view on the screen with the id " + step.substring(4));
                }
                TvHost.tap(activity, view);
            } else if (KeyEvent.keyCodeFromString("KEYCODE_" + step) != KeyEvent.KEYCODE_UNKNOWN) {
                // For example, DPAD_DOWN becomes KEYCODE_DPAD_DOWN.
                TvHost.key(activity, KeyEvent.keyCodeFromString("KEYCODE_" + step));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
        }
        // The screenshot uses app.get(), so a trailing restart step is the screen that gets saved.
        File png = TvHost.screenshot(app.get(), new File("target/screen.png"));
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
