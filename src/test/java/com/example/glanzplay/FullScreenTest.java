/*
 * Starting signed in, full-screen play must move channel by channel with left and right, by remote
 * and by the side taps, and go no further at either end of Общие. The test also checks that the
 * channel info hides after a wait and that up brings it back. Centre or a tap on the video opens
 * the channel list, and Back asks before quitting.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class FullScreenTest extends AppCase {

    static final String PERVIY = "http://cdn.tvservice.example/live/perviy/video.m3u8";
    static final String ROSSIYA1 = "http://cdn.tvservice.example/live/rossiya1/video.m3u8";

    @Test
    public void remoteAndTouchSwitchChannelsLeaveAndAskBeforeQuitting() {
        MainActivity app = startSignedIn();
        assertEquals(PERVIY, playing(app));
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_LEFT); // no channel before the first
        assertEquals(PERVIY, playing(app));
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(ROSSIYA1, playing(app));
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_RIGHT); // no channel after the last of Общие
        assertEquals(ROSSIYA1, playing(app));
        TvHost.tap(app, app.findViewById(R.id.playLeft));
        assertEquals(PERVIY, playing(app));
        TvHost.tap(app, app.findViewById(R.id.playRight));
        assertEquals(ROSSIYA1, playing(app));

        // Five seconds of the app's clock let the overlay's timer hide the channel info.
        TvHost.pause(app, 5000);
        assertFalse(app.findViewById(R.id.channelInfo).isShown());
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(app.findViewById(R.id.channelInfo).isShown());

        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.findViewById(R.id.channel_list).isShown());
        TvHost.key(app, KeyEvent.KEYCODE_BACK);
        assertFalse(app.findViewById(R.id.channel_list).isShown());
        TvHost.tap(app, app.findViewById(R.id.videoLayout));
        assertTrue(app.findViewById(R.id.channel_list).isShown());
        TvHost.key(app, KeyEvent.KEYCODE_BACK);

        // The first Back opens the exit prompt and a second closes it without finishing. A third
        // reopens it, and centre confirms the exit.
        TvHost.key(app, KeyEvent.KEYCODE_BACK);
        assertTrue(app.findViewById(R.id.exitLayout).isShown());
        TvHost.key(app, KeyEvent.KEYCODE_BACK);
        assertFalse(app.findViewById(R.id.exitLayout).isShown());
        assertFalse(app.isFinishing());
        TvHost.key(app, KeyEvent.KEYCODE_BACK);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.isFinishing());
    }
}
