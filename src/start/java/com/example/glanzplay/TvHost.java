package com.example.glanzplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collection;

import tvservice.TvService;

/**
 * The app's host here, in Robolectric's place of Android: starts the IPTV service's replacement
 * and points the JVM's http proxy at it, opens MainActivity from the launcher intent, hands it
 * the user's keys, taps and text through its window, and lets its network replies and timers run.
 */
public final class TvHost {

    private static int servicePort;

    private TvHost() {
    }

    /** Starts the replacement (once a JVM) and points the proxy at it for the app's unchanged URLs. */
    public static synchronized int startService() throws IOException {
        if (servicePort == 0) {
            servicePort = new TvService(Paths.get("stubs/server/data")).start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servicePort));
        return servicePort;
    }

    /** The intent with which the launcher opens the app. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.example.glanzplay", MainActivity.class.getName());
    }

    /** Opens MainActivity as the launcher does, and waits for what it asks of the network. */
    public static ActivityController<MainActivity> launch() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock, for TextClock
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        controller.windowFocusChanged(true); // the shown window takes the keys, as on a device
        settle(controller.get());
        return controller;
    }

    /** Closes the app (its database stays) and opens it again. */
    public static ActivityController<MainActivity> restart(ActivityController<MainActivity> controller) {
        controller.pause().stop().destroy();
        return launch();
    }

    /**
     * Runs the main thread until no request of the app is in flight, then a quarter second more
     * of the app's clock, so that its short timers run (the 5 s overlay and the refreshes wait).
     */
    public static void settle(Activity activity) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30000;
        boolean quiet = false;
        while (System.currentTimeMillis() < deadline) {
            looper.idle();
            if (requestsInFlight(activity) > 0) {
                quiet = false;
                sleepReal(10);
            } else if (quiet) {
                return;
            } else {
                looper.idleFor(Duration.ofMillis(250));
                quiet = true;
            }
        }
        throw new AssertionError("the app's requests got no answer within 30 s");
    }

    /** Lets the virtual clock run on, as a user waits between presses. */
    public static void pause(Activity activity, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle(activity);
    }

    /** A short press of a remote key. */
    public static void key(Activity activity, int keyCode) {
        press(activity, keyCode, 0);
    }

    /** A press held past the long-press time. */
    public static void longPress(Activity activity, int keyCode) {
        press(activity, keyCode, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A key held for holdMs, after the 0.6 s that the app takes for a new press. */
    private static void press(Activity activity, int keyCode, long holdMs) {
        pause(activity, 700);
        long now = SystemClock.uptimeMillis();
        input(activity, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        input(activity, new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
        settle(activity);
    }

    /** Text typed on the keyboard into the focused field. */
    public static void type(Activity activity, String text) {
        KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
        for (KeyEvent event : events) {
            input(activity, event);
        }
        settle(activity);
    }

    /** A finger's tap on the middle of the view. */
    public static void tap(Activity activity, View view) {
        pause(activity, 700);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        input(activity, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        input(activity, MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle(activity);
    }

    /** Hands the event to the window as Android's input does: view focus, touch mode and all. */
    private static void input(Activity activity, android.view.InputEvent event) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window into a PNG file, once the logos that are on their way have come. */
    public static File screenshot(Activity activity, File png) throws IOException {
        for (int i = 0; i < 50; i++) { // a second, on the app's clock too, so that its frames lay the logos out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleepReal(20);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Requests that the activity's Volley queues took and have not yet answered. */
    private static int requestsInFlight(Activity activity) {
        int count = 0;
        try {
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() == RequestQueue.class) {
                    field.setAccessible(true);
                    Object queue = field.get(activity);
                    if (queue != null) {
                        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                        current.setAccessible(true);
                        Collection<?> requests = (Collection<?>) current.get(queue);
                        synchronized (requests) {
                            count += requests.size();
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return count;
    }

    private static void sleepReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
