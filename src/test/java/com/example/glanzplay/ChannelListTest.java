/*
 * Starts signed in on group 1 and opens its channel list. The rows must show the running
 * programme, its minutes as "+ N", and an archive icon only where timeshift is set. Tapping the
 * second row must list that channel's coming programmes, beginning with the current one.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ChannelListTest extends AppCase {

    /**
     * Starts and titles in pairs for runningNow; both schedules begin at 00:00, so a programme is
     * always found.
     */
    static final String[] NEWS24 = {"00:00", "Ночной выпуск", "06:00", "Утренний выпуск", "12:00", "Дневной выпуск", "18:00", "Вечерний выпуск"};
    static final String[] MIRNEWS = {"00:00", "Новости ночи", "08:00", "Новости утра", "16:00", "Новости дня"};

    @Test
    public void rowsShowTheProgrammeAndChoosingOneListsItsComingProgrammes() {
        MainActivity app = startSignedIn("last_group", 1); // Новости: news24 (timeshift 0), mirnews (timeshift 1)
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        GridView list = app.findViewById(R.id.channel_list);

        View news24 = list.getChildAt(0);
        assertEquals("Новости 24", ((TextView) news24.findViewById(R.id.channelName)).getText());
        assertEquals(runningNow(NEWS24)[2], ((TextView) news24.findViewById(R.id.channelList_ChannelEpg)).getText());
        String minutes = ((TextView) news24.findViewById(R.id.channelList_ChannelProgressMinutes)).getText().toString();
        assertTrue(minutes, minutes.matches("\\+ \\d+"));
        assertEquals(View.GONE, news24.findViewById(R.id.archiveIcon).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.archiveIcon).getVisibility());

        TvHost.tap(app, list.getChildAt(1));
        ListView coming = app.findViewById(R.id.simpleEpgList);
        String[] now = runningNow(MIRNEWS);
        // At 10:00 the expected first entry is "08:00-16:00  Новости утра", with two spaces before
        // the title.
        assertEquals(now[0] + "-" + now[1] + "  " + now[2], ((EpgSimpleItem) coming.getItemAtPosition(0)).getTitle());
        assertTrue(coming.getCount() >= 3);
    }
}
