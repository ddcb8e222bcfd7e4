/*
 * Drives the settings panel by taps and checks each value's steps and what playerData stores. It
 * also checks that the values, the stream address and the clock's visibility come back after a
 * restart.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppCase {

    static void tap(MainActivity app, int id, int times) {
        for (int i = 0; i < times; i++) {
            TvHost.tap(app, app.findViewById(id));
        }
    }

    /**
     * Joins six values with '|': text size, aspect ratio, clock position, server, stream type and
     * whether xxxRB is on.
     */
    static String settings(MainActivity app) {
        return text(app, R.id.newTextSize) + "|" + text(app, R.id.aspectRatioValue) + "|" + text(app, R.id.timeValue) + "|"
                + text(app, R.id.serverValue) + "|" + text(app, R.id.urlTypeValue) + "|" + ((Switch) app.findViewById(R.id.xxxRB)).isChecked();
    }

    @Test
    public void eachSettingMovesWithinItsRangeIsSavedAndComesBackAtTheNextStart() {
        saveSettings("login", LOGIN, "pass", PASSWORD);
        ActivityController<MainActivity> controller = TvHost.launch();
        MainActivity app = controller.get();
        // Centre, then a long centre, then up is the key path to the settings panel.
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.longPress(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(app.findViewById(R.id.settings).isShown());
        assertEquals("16.0|стандартное|в верхнем правом углу|Германия|HLS|true", settings(app));

        tap(app, R.id.xxxRB, 1); // before any other control
        tap(app, R.id.changeTextSizeRightButton, 1);
        // 16 up one and down two gives 15, so the size moves in steps of 1.0.
        tap(app, R.id.changeTextSizeLeftButton, 2);
        tap(app, R.id.aspectRatioPrev, 1);
        tap(app, R.id.aspectRatioNext, 5);
        // Starting from стандартное, one step back, five on and one back must end on заполнение,
        // stored as 3.
        tap(app, R.id.aspectRatioPrev, 1);
        tap(app, R.id.timeNext, 5);
        tap(app, R.id.serverNext, 3);
        tap(app, R.id.urlTypeNext, 2);
        String changed = "15.0|заполнение|не показывать|Швеция|MPEG-TS|false";
        assertEquals(changed, settings(app));
        // The three text sizes are stored as normal + 2, normal and normal - 2, that is 17, 15 and
        // 13. xxx is 0 because the switch was turned off.
        assertEquals("17,15,13,3,4,2,1,0;", DBHelperTest.rows(new DBHelper(app).getReadableDatabase(),
                "select text_large, text_normal, text_small, aspect_ratio, time_position, server, urlType, xxx from playerData"));
        tap(app, R.id.close_settings, 1);
        assertFalse(app.findViewById(R.id.settings).isShown());

        app = TvHost.restart(controller).get();
        assertEquals(changed, settings(app));
        // Server 2 and stream type 1 give the st host and mpegts, as in RulesTest.
        assertEquals("http://st.tvservice.example/live/perviy/mpegts", playing(app));
        // The clock position не показывать, stored as 4, hides the clock over the video.
        assertFalse(app.findViewById(R.id.textClockVideo).isShown());
    }
}
