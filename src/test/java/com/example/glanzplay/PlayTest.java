/*
 * Plays a channel chosen from the list by remote-control keys. It checks the address, the
 * full-width video, the guide overlay, what playerData saves and that the overlay hides. It also
 * checks that playback comes back after the activity is stopped and restarted.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PlayTest extends AppCase {

    @Test
    public void choosingTheFocusedChannelAgainPlaysItWithTheOverlayAndSavesIt() {
        // The name and value pairs match playerData columns. Per RulesTest's table, server 1 and
        // urlType 1 give the mow host and the mpegts ending that the address below expects.
        MainActivity app = startSignedIn("server", 1, "urlType", 1);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER); // back to the list
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_LEFT); // groups
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER); // Новости
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN); // focuses mirnews
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER); // chooses it

        assertEquals("http://mow.tvservice.example/live/mirnews/mpegts", playing(app));
        assertEquals(app.getWindow().getDecorView().getWidth(), app.findViewById(R.id.videoLayout).getWidth());
        assertTrue(app.findViewById(R.id.channelInfo).isShown());
        // Items 2 and 3 of runningNow's array for mirnews must fill the overlay's two guide lines.
        String[] now = runningNow(ChannelListTest.MIRNEWS);
        assertEquals(now[2], text(app, R.id.channelInfoEpg1));
        assertEquals(now[3], text(app, R.id.channelInfoEpg2));
        // rows joins columns with commas and ends each row with ';', so this is one row. It holds
        // the group Новости by name and channel 1, which is mirnews's place after news24 when
        // counting from 0.
        assertEquals("Новости,1;", DBHelperTest.rows(new DBHelper(app).getReadableDatabase(), "select last_group, last_channel from playerData"));

        // Once TvHost.pause has let 5000 ms pass, the overlay must be hidden.
        TvHost.pause(app, 5000);
        assertFalse(app.findViewById(R.id.channelInfo).isShown());
    }

    @Test
    public void theChannelPlaysAgainWhenTheUserComesBackToTheApp() {
        saveSettings("login", LOGIN, "pass", PASSWORD);
        ActivityController<MainActivity> controller = TvHost.launch();
        controller.pause().stop(); // another app in front
        // restart() brings back the same stopped activity rather than making a new one, so
        // playback must start again in that instance.
        controller.restart().resume();
        TvHost.settle(controller.get());
        assertEquals(FullScreenTest.PERVIY, playing(controller.get()));
    }
}
