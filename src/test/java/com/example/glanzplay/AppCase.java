package com.example.glanzplay;

import android.content.ContentValues;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The app on a TV screen against the IPTV service's replacement, started as TvHost starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public abstract class AppCase {

    /** The replacement's account (stubs/server/data/accounts.txt). */
    static final String LOGIN = "demo", PASSWORD = "demo123";

    @Before
    public void startService() throws Exception {
        TvHost.startService();
    }

    /** Column, value, column, value... as values for a row. */
    static ContentValues values(Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return values;
    }

    /** Writes settings into playerData's row, as an earlier run of the app left them. */
    static void saveSettings(Object... columnsAndValues) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().update("playerData", values(columnsAndValues), "_id = ?", new String[]{"1"});
        db.close();
    }

    /** Starts with the saved account; the app ends playing its last channel full screen. */
    static MainActivity startSignedIn(Object... columnsAndValues) {
        saveSettings("login", LOGIN, "pass", PASSWORD);
        if (columnsAndValues.length > 0) {
            saveSettings(columnsAndValues);
        }
        return TvHost.launch().get();
    }

    /** Fills the login form, as it stands after a failed login, and taps Enter. */
    static void logInByTheForm(MainActivity activity) {
        TvHost.type(activity, LOGIN);
        TvHost.key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHost.type(activity, PASSWORD);
        TvHost.tap(activity, activity.findViewById(R.id.enter));
    }

    static String playing(MainActivity activity) {
        PlayerView view = activity.findViewById(R.id.videoView2);
        return ((SimpleExoPlayer) view.getPlayer()).getMediaSource().getUri().toString();
    }

    /**
     * The programme running now in a day's schedule given as start, title, start, title...:
     * {start, stop, title, next title}, as the replacement serves it.
     */
    static String[] runningNow(String... schedule) {
        String hhmm = new SimpleDateFormat("HH:mm").format(new Date());
        int i = schedule.length - 2;
        while (schedule[i].compareTo(hhmm) > 0) {
            i -= 2;
        }
        int next = (i + 2) % schedule.length;
        return new String[]{schedule[i], schedule[next], schedule[i + 1], schedule[next + 1]};
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
