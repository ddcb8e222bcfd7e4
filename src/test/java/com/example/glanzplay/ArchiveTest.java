/*
 * Signs in through the login form and opens the first channel's guide, whose selection must sit on
 * the programme running by the wall clock. It then plays the previous programme's recording, built
 * from its unix start and duration, and seeks within it. Last, it reopens the guide by touch and
 * checks that a programme still to come only raises a toast and leaves the recording playing.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArchiveTest extends AppCase {

    /**
     * Starts and titles in pairs, as runningNow takes them. Because the first start is 00:00,
     * runningNow's backward scan always stops. At 10:15 it gives {"09:30", "12:00", "Жить
     * здорово", "Новости"}.
     */
    static final String[] PERVIY = {"00:00", "Ночные новости", "01:00", "Фильм ночью", "06:00", "Доброе утро", "09:00", "Новости",
            "09:30", "Жить здорово", "12:00", "Новости", "12:30", "Время покажет", "15:00", "Мужское и женское",
            "18:00", "Вечерние новости", "19:00", "Поле чудес", "21:00", "Время", "21:45", "Вечерний фильм"};

    @Test
    public void guideOpensOnTheCurrentProgrammePlaysRecordingsAndRefusesTheRest() {
        MainActivity app = TvHost.launch().get();
        logInByTheForm(app); // by touch: the list first shows with no row selected
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_RIGHT);
        GridView guide = app.findViewById(R.id.gridEpg);
        assertTrue(guide.isShown());
        assertTrue(guide.getRight() <= app.findViewById(R.id.rightButton).getLeft()); // beside the side buttons
        int now = guide.getSelectedItemPosition();
        EpgAllListItem current = (EpgAllListItem) guide.getItemAtPosition(now);
        assertEquals(runningNow(PERVIY)[2], current.getTitle());
        TextView row = guide.getSelectedView().findViewById(R.id.epgList_ChannelEpg);
        // The selected row and a past row must carry the two different colour resources.
        assertEquals(ContextCompat.getColor(app, R.color.m_5), row.getCurrentTextColor());
        TextView past = guide.getAdapter().getView(now - 1, null, guide).findViewById(R.id.epgList_ChannelEpg);
        assertEquals(ContextCompat.getColor(app, R.color.m_6), past.getCurrentTextColor());

        // Up moves the cursor one programme back, and centre plays that programme's recording.
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_UP);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        EpgAllListItem before = (EpgAllListItem) guide.getItemAtPosition(now - 1);
        assertEquals(1, (int) before.getArchive());
        assertEquals("http://cdn.tvservice.example/live/perviy/index-" + before.getUnixStart() + "-" + before.getDuration() + ".m3u8",
                playing(app));
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) app.findViewById(R.id.videoView2)).getPlayer();
        // Two forward steps and one back step must leave playback at 60000 ms.
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_RIGHT);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_RIGHT);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(60000, player.getCurrentPosition());

        // The tap puts the window in touch mode, so the cursor check below covers that mode too.
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.tap(app, app.findViewById(R.id.epgButton));
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible position.
        row = guide.getChildAt(now - guide.getFirstVisiblePosition()).findViewById(R.id.epgList_ChannelEpg);
        assertEquals(ContextCompat.getColor(app, R.color.m_5), row.getCurrentTextColor()); // the cursor, drawn in touch mode too
        TvHost.tap(app, guide.getChildAt(now + 1 - guide.getFirstVisiblePosition())); // still to come
        assertEquals(0, (int) ((EpgAllListItem) guide.getItemAtPosition(now + 1)).getArchive());
        assertEquals("Архив отсутствует", ShadowToast.getTextOfLatestToast());
        // The unix start pulled from the URL shows that the refused tap did not replace the
        // recording.
        assertEquals(before.getUnixStart() + "", playing(app).replaceAll(".*index-(\\d+)-.*", "$1"));
    }
}
