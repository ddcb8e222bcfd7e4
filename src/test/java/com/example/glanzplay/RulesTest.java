/*
 * Pins down two rules of the app. First, how startChannelPlay rewrites a stream address from the
 * chosen server, stream type and archive flag. Second, how ChannelListAdapter fills a row's
 * progress bar and minutes left from a programme's start and stop, and leaves both empty when a
 * channel has no guide.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The rules that the jobs rest on: the stream address, the programme's progress and minutes left. */
public class RulesTest extends AppCase {

    @Test
    public void streamAddressTakesTheChosenServerAndStreamType() {
        MainActivity app = startSignedIn();
        // From the rows, server 0, 1 and 2 give the hosts cdn, mow and st. For a live address,
        // type 0 ends it in video.m3u8 and type 1 in mpegts, whatever the given address ended in.
        // With archive 1 the file name index-100-60.m3u8 stays and only the host changes.
        String[][] cases = {
                // server, stream type, archive, address given, address played
                {"0", "0", "0", "http://cdn.tvservice.example/live/perviy/video.m3u8", "http://cdn.tvservice.example/live/perviy/video.m3u8"},
                {"1", "1", "0", "http://cdn.tvservice.example/live/perviy/video.m3u8", "http://mow.tvservice.example/live/perviy/mpegts"},
                {"2", "0", "0", "http://mow.tvservice.example/live/perviy/mpegts", "http://st.tvservice.example/live/perviy/video.m3u8"},
                {"0", "1", "0", "http://st.tvservice.example/live/perviy/video.m3u8", "http://cdn.tvservice.example/live/perviy/mpegts"},
                {"1", "1", "1", "http://cdn.tvservice.example/live/perviy/index-100-60.m3u8", "http://mow.tvservice.example/live/perviy/index-100-60.m3u8"},
                {"1", "0", "0", "http://cdn.tvservice.example/live/cdnews/video.m3u8", "http://mow.tvservice.example/live/cdnews/video.m3u8"}, // only the host
        };
        for (String[] c : cases) {
            // The three fields are set right before each call, so each row stands alone and
            // startChannelPlay must read them on every call.
            app.playServer = Integer.parseInt(c[0]);
            app.playUrlType = Integer.parseInt(c[1]);
            app.thisArchive = Integer.parseInt(c[2]);
            app.startChannelPlay(c[3]);
            // The joined row is the failure message, so a failing case names itself.
            assertEquals(String.join(" ", c), c[4], playing(app));
        }
    }

    @Test
    public void channelRowShowsProgressAndMinutesLeftOrNothingWithoutEpg() {
        MainActivity app = LoadingScreenTest.open();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time is cut to whole seconds because the format drops milliseconds. Otherwise the
        // parsed times would be up to a second off from these.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // The extra 20 s give slack for a slow run. At 880 s of 3600 the progress is 24.4 %, and
        // 25 % is 20 s away. The stop time leaves 45 min 20 s, shown as + 45.
        String start = format.format(new Date(now - 15 * 60000 + 20000)); // 14 min 40 s ago
        String stop = format.format(new Date(now - 15 * 60000 + 20000 + 3600000)); // an hour long
        List<ChannelListItem> items = new ArrayList<>();
        items.add(new ChannelListItem(1, "A", "http://cdn.x/video.m3u8", "a", "Фильм", start, stop, "g", "http://x/a.png", "3"));
        // A start and stop of "0" mark a channel with no guide data.
        items.add(new ChannelListItem(2, "B", "http://cdn.x/video.m3u8", "b", "no EPG", "0", "0", "g", "http://x/b.png", "3"));
        ChannelListAdapter adapter = new ChannelListAdapter(new ArrayList<>(items), app, app);
        FrameLayout parent = new FrameLayout(app);

        View row = adapter.getView(0, null, parent);
        assertEquals("+ 45", ((TextView) row.findViewById(R.id.channelList_ChannelProgressMinutes)).getText().toString());
        assertEquals(24, ((ProgressBar) row.findViewById(R.id.channelList_ChannelProgress)).getProgress());
        // Passing row A back as the recycled view checks that the no-guide branch clears the text
        // and progress instead of keeping A's values.
        row = adapter.getView(1, row, parent);
        assertEquals("", ((TextView) row.findViewById(R.id.channelList_ChannelProgressMinutes)).getText().toString());
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.channelList_ChannelProgress)).getProgress());
    }
}
