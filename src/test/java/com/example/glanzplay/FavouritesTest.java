/*
 * Starting signed in, a long centre press in the channel list shows the dpad panel. Down then
 * saves the selected channel as a favourite and enters a mode where each tap toggles a row. The
 * test reads favoriteChannels and each row's background resource after each step, and checks that
 * Back ends the mode so a later tap only focuses.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class FavouritesTest extends AppCase {

    static List<String> saved(MainActivity app) {
        List<String> names = new ArrayList<>();
        // Ordering by _id lists favourites in the order they were inserted.
        Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("select channelName from favoriteChannels order by _id", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    static int background(MainActivity app, int row) {
        GridView list = app.findViewById(R.id.channel_list);
        // The Robolectric shadow reports which drawable resource made the row's background, so
        // styles compare as resource ids.
        return Shadows.shadowOf(list.getChildAt(row).getBackground()).getCreatedFromResId();
    }

    @Test
    public void menuDownAddsTheChannelAndTapsToggleUntilBack() {
        MainActivity app = startSignedIn();
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.longPress(app, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.findViewById(R.id.dpad).isShown());
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("Первый канал"), saved(app));
        assertEquals("Для сохранения нажмите - Назад", text(app, R.id.channel_list_status));
        assertEquals(R.drawable.channel_list_item_favorite_selected_style, background(app, 0));

        GridView list = app.findViewById(R.id.channel_list);
        TvHost.tap(app, list.getChildAt(1));
        TvHost.tap(app, list.getChildAt(0));
        // The tap on row 1 adds Россия 1, and the tap on row 0 removes Первый канал.
        assertEquals(List.of("Россия 1"), saved(app));
        assertEquals(R.drawable.channel_list_item_favorite_style, background(app, 1));

        TvHost.key(app, KeyEvent.KEYCODE_BACK);
        assertEquals("Общие", text(app, R.id.channel_list_status));
        TvHost.tap(app, list.getChildAt(1)); // focuses the row; out of favourite mode
        assertEquals(List.of("Россия 1"), saved(app));
        assertEquals(R.drawable.channel_list_item_selected_style, background(app, 1));
    }
}
