/*
 * Starts the app with a saved account and checks the downloads, the panels and which channel
 * plays. Then it starts with a wrong password, signs in through the form, and checks that the
 * corrected account is saved and used at the next start.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppCase {

    @Test
    public void savedAccountLoadsAndPlaysTheLastChannelOfTheLastGroup() {
        // groups: Общие, Новости, Кино ("Для взрослых" hidden by default); Новости holds news24, mirnews
        MainActivity app = startSignedIn("last_group", 1, "last_channel", 1);

        assertEquals("OK", text(app, R.id.downloadChannelsStatus));
        assertEquals("OK", text(app, R.id.downloadEpgStatus));
        assertEquals(View.GONE, app.findViewById(R.id.registration).getVisibility());
        assertTrue(app.findViewById(R.id.playerContent).isShown());
        assertEquals("Новости", text(app, R.id.channel_list_status));
        // With no server or stream type saved, the defaults (Германия and HLS in SettingsTest)
        // give the cdn host and video.m3u8, as server 0 and type 0 do in RulesTest.
        assertEquals("http://cdn.tvservice.example/live/mirnews/video.m3u8", playing(app));
        View video = app.findViewById(R.id.videoLayout);
        assertEquals(app.getWindow().getDecorView().getWidth(), video.getWidth());
        assertTrue(app.findViewById(R.id.channelInfo).isShown());
    }

    @Test
    public void wrongPasswordShowsTheFormAndTheRightOneIsSavedForTheNextStart() {
        saveSettings("login", LOGIN, "pass", "wrong");
        ActivityController<MainActivity> controller = TvHost.launch();
        MainActivity app = controller.get();

        // A refused sign-in must show this toast, mark the channel download nOK and put focus on
        // the login field.
        assertEquals("Проверьте логин и пароль", ShadowToast.getTextOfLatestToast());
        assertEquals("nOK", text(app, R.id.downloadChannelsStatus));
        assertTrue(app.findViewById(R.id.registrationForm).isShown());
        assertTrue(app.findViewById(R.id.login).isFocused());

        logInByTheForm(app);

        assertTrue(app.findViewById(R.id.playerContent).isShown());
        // There is only one row, so the form's account replaces the wrong one rather than adding a
        // second.
        assertEquals(LOGIN + "," + PASSWORD + ";",
                DBHelperTest.rows(new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "select login, pass from playerData"));

        // The next start signs in with the saved account alone, without the form.
        app = TvHost.restart(controller).get();
        assertEquals("OK", text(app, R.id.downloadChannelsStatus));
        assertTrue(app.findViewById(R.id.playerContent).isShown());
    }
}
