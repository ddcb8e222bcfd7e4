/*
 * Checks that DBHelper builds version 16 with one playerData row of column defaults and an empty
 * favourites table. It also checks that files left at versions 4 and 10 are upgraded with their
 * values kept. olderDatabase writes the old file at DBHelper's own path and sets its version, so
 * the next DBHelper open runs the upgrade steps.
 */
package com.example.glanzplay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * The column order is fixed so that the whole row compares as one string. SQL NULLs come out
     * as "null", because appending a null String writes that word.
     */
    static final String SETTINGS = "select _id, text_large, text_normal, text_small, aspect_ratio, time_position, xxx,"
            + " last_group, login, pass, server, urlType, last_channel from playerData";
    /** The settings row as onCreate's column defaults make it. */
    static final String DEFAULT_SETTINGS = "1,18,16,14,0,0,1,0,null,null,0,0,0;";

    /** The query's rows, as "a,b;c,d;". */
    static String rows(SQLiteDatabase db, String query) {
        StringBuilder out = new StringBuilder();
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Columns are joined by commas and each row ends with a semicolon, so an empty
                // result is "".
                out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
            }
        }
        c.close();
        return out.toString();
    }

    /**
     * A database that an older version of the app left, as its onUpgrade steps describe it: the
     * tables, then rows given as table, column, value, column, value...
     */
    static void olderDatabase(int version, String[] tables, Object[]... rows) {
        Context context = RuntimeEnvironment.getApplication();
        // This must run before any DBHelper opens the file; otherwise DBHelper would create it at
        // the current version and no upgrade would run.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DBHelper.DATABASE_NAME), null);
        for (String table : tables) {
            db.execSQL(table);
        }
        for (Object[] row : rows) {
            // The table name is dropped, and the rest is passed to AppCase.values as column/value
            // pairs stored through String.valueOf.
            db.insert((String) row[0], null, AppCase.values(Arrays.copyOfRange(row, 1, row.length)));
        }
        // A user_version below 16 makes SQLiteOpenHelper call onUpgrade on the next open.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void newDatabaseHoldsTheSettingsRowWithTheDefaults() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(16, db.getVersion());
        assertEquals(DEFAULT_SETTINGS, rows(db, SETTINGS));
        assertEquals("", rows(db, "select _id, channelName from favoriteChannels"));
    }

    @Test
    public void version4IsUpgradedKeepingItsRow() {
        // Only _id exists at version 4, so every other column must come from the upgrade's
        // defaults, which gives exactly DEFAULT_SETTINGS.
        olderDatabase(4, new String[]{"create table playerData(_id integer primary key)"}, new Object[]{"playerData", "_id", 1});
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(16, db.getVersion());
        assertEquals(DEFAULT_SETTINGS, rows(db, SETTINGS));
        assertEquals("", rows(db, "select _id, channelName from favoriteChannels"));
    }

    @Test
    public void version10IsUpgradedKeepingItsSettingsAndFavourites() {
        olderDatabase(10, new String[]{"create table playerData(_id integer primary key, aspect_ratio INTEGER DEFAULT 0,"
                        + " time_position INTEGER DEFAULT 0, text_large INTEGER DEFAULT 18, text_normal INTEGER DEFAULT 16,"
                        + " text_small INTEGER DEFAULT 14, xxx INTEGER DEFAULT 1)",
                        "create table favoriteChannels(_id integer primary key, channelName TEXT)"},
                new Object[]{"playerData", "_id", 1, "aspect_ratio", 3, "time_position", 2, "text_large", 20, "text_normal", 18,
                        "text_small", 16, "xxx", 0},
                new Object[]{"favoriteChannels", "channelName", "Кино HD"});
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The six saved values come back in SETTINGS order (20, 18, 16, 3, 2, 0), and the columns
        // added later get their defaults.
        assertEquals("1,20,18,16,3,2,0,0,null,null,0,0,0;", rows(db, SETTINGS));
        // The favourite keeps its name and its _id of 1.
        assertEquals("1,Кино HD;", rows(db, "select _id, channelName from favoriteChannels"));
    }
}
