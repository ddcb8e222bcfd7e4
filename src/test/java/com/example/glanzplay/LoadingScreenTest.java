/*
 * Checks what MainActivity shows when it starts and its service can't be reached. The registration
 * panel, the download status and the update button are visible, while the form and the player are
 * hidden. A click on the update button must hand an http address to a browser.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {

    /** The service can't be reached: the app stays on its loading screen. */
    @Before
    public void noService() {
        // System properties are shared by the whole JVM, so a proxy that another test left set
        // would still carry the app's requests. Clearing both properties sends the requests
        // direct.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * setup() runs create, start and resume and makes the activity visible, so the checks see what
     * a user would first see.
     */
    static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class, TvHost.launcherIntent()).setup().get();
    }

    @Test
    public void opensOnTheLoadingScreen() {
        MainActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.registration).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadChannelEpgStatus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.updateButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.registrationForm).getVisibility());
        // The check is INVISIBLE, not GONE, so the player keeps its place in the layout while
        // hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.playerContent).getVisibility());
    }

    @Test
    public void updateButtonOpensTheDownloadPageInABrowser() {
        MainActivity activity = open();
        activity.findViewById(R.id.updateButton).performClick();

        // getNextStartedActivity gives null when the click started nothing, and the next line then
        // fails. Only the action and the scheme are checked, not the host.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http", started.getData().getScheme());
    }
}
