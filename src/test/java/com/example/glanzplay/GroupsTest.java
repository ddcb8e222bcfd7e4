/*
 * Covers the group list and what choosing a group lists. The group list is checked by item names:
 * a favourite puts Избранное first, and adult groups stay out while xxx is 1. The test also checks
 * that the last group is remembered by identity rather than by position once Избранное is inserted
 * before it. Settings are written to the database before launch or restart, because the app reads
 * them when it starts.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class GroupsTest extends AppCase {

    /**
     * Group rows hold GroupListItem and channel rows ChannelListItem; any other item type fails
     * the cast.
     */
    static List<String> names(MainActivity app, int gridId) {
        GridView grid = app.findViewById(gridId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            names.add(item instanceof GroupListItem ? ((GroupListItem) item).getGroupName() : ((ChannelListItem) item).getChannelName());
        }
        return names;
    }

    @Test
    public void groupListPutsFavouritesFirstHidesAdultsAndListsTheChosenGroup() {
        // The favourite is inserted before launch so that the first group list already has
        // Избранное.
        new DBHelper(org.robolectric.RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("favoriteChannels", null, values("channelName", "Новости 24"));
        saveSettings("login", LOGIN, "pass", PASSWORD, "last_group", 1); // Общие, after Избранное
        ActivityController<MainActivity> controller = TvHost.launch();
        MainActivity app = controller.get();
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(List.of("Избранное", "Общие", "Новости", "Кино"), names(app, R.id.group_list));

        // From Общие, one step up reaches Избранное.
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_UP);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Избранное", text(app, R.id.channel_list_status));
        assertEquals(List.of("Новости 24"), names(app, R.id.channel_list));

        TvHost.tap(app, app.findViewById(R.id.groupsButton));
        assertTrue(app.findViewById(R.id.group_list).isShown());
        TvHost.key(app, KeyEvent.KEYCODE_BACK); // back to the playing channel, full screen
        assertFalse(app.findViewById(R.id.group_list).isShown());
        assertFalse(app.findViewById(R.id.channel_list).isShown());
        // The video layout spans the whole window when the list closes.
        assertEquals(app.getWindow().getDecorView().getWidth(), app.findViewById(R.id.videoLayout).getWidth());
        assertEquals(FullScreenTest.PERVIY, playing(app));
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER); // the played group's list, with its side buttons
        assertEquals("Общие", text(app, R.id.channel_list_status));
        assertTrue(app.findViewById(R.id.groupsButton).isShown());
        assertTrue(app.findViewById(R.id.epgButton).isShown());

        // xxx at 0 lets the adult group into the list; the restart makes the app read the new
        // value.
        saveSettings("xxx", 0);
        app = TvHost.restart(controller).get();
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_LEFT);
        // With the adult group shown, three presses down are expected to reach it.
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Для взрослых", text(app, R.id.channel_list_status));
        assertEquals(List.of("Ночной канал"), names(app, R.id.channel_list));
    }

    @Test
    public void theLastGroupStaysWhenTheFavouritesGroupComesIn() {
        // With no favourites, the group list starts with Общие, so Новости is at index 1 until the
        // first favourite pushes it to 2.
        saveSettings("login", LOGIN, "pass", PASSWORD);
        ActivityController<MainActivity> controller = TvHost.launch();
        MainActivity app = controller.get();
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_LEFT); // Общие, Новости, Кино
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER); // plays mirnews of Новости
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.longPress(app, KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_DOWN); // the first favourite: Избранное now comes first
        TvHost.key(app, KeyEvent.KEYCODE_BACK);
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_LEFT);
        TvHost.key(app, KeyEvent.KEYCODE_BACK); // full screen
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        // The status still shows Новости after the index shift, so the remembered group follows
        // the group itself.
        assertEquals("Новости", text(app, R.id.channel_list_status));

        app = TvHost.restart(controller).get();
        // The restart plays the last channel, mirnews, and reopens its own group.
        assertEquals("http://cdn.tvservice.example/live/mirnews/video.m3u8", playing(app));
        TvHost.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Новости", text(app, R.id.channel_list_status));
    }
}
