package com.example.glanzplay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    static final String SETTINGS = "select _id, text_large, text_normal, text_small, aspect_ratio, time_position, xxx,"
            + " last_group, login, pass, server, urlType, last_channel from playerData";

    static String rows(SQLiteDatabase db, String query) {
        StringBuilder out = new StringBuilder();
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
            }
        }
        c.close();
        return out.toString();
    }

    /** A database that an older version of the app left, as its onUpgrade steps describe it. */
    static void olderDatabase(int version, String... statements) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DBHelper.DATABASE_NAME), null);
        for (String statement : statements) {
            db.execSQL(statement);
        }
        db.setVersion(version);
        db.close();
    }

    @Test
    public void newDatabaseHoldsTheSettingsRowWithTheDefaults() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(16, db.getVersion());
        assertEquals("1,18,16,14,0,0,1,0,null,null,0,0,0;", rows(db, SETTINGS));
        assertEquals("", rows(db, "select _id, channelName from favoriteChannels"));
    }

    @Test
    public void version4IsUpgradedKeepingItsRow() {
        olderDatabase(4, "create table playerData(_id integer primary key)", "insert into playerData(_id) values (1)");
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(16, db.getVersion());
        assertEquals("1,18,16,14,0,0,1,0,null,null,0,0,0;", rows(db, SETTINGS));
        assertEquals("", rows(db, "select _id, channelName from favoriteChannels"));
    }

    @Test
    public void version10IsUpgradedKeepingItsSettingsAndFavourites() {
        olderDatabase(10, "create table playerData(_id integer primary key, aspect_ratio INTEGER DEFAULT 0,"
                        + " time_position INTEGER DEFAULT 0, text_large INTEGER DEFAULT 18, text_normal INTEGER DEFAULT 16,"
                        + " text_small INTEGER DEFAULT 14, xxx INTEGER DEFAULT 1)",
                "insert into playerData values (1, 3, 2, 20, 18, 16, 0)",
                "create table favoriteChannels(_id integer primary key, channelName TEXT)",
                "insert into favoriteChannels(channelName) values ('Кино HD')");
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals("1,20,18,16,3,2,0,0,null,null,0,0,0;", rows(db, SETTINGS));
        assertEquals("1,Кино HD;", rows(db, "select _id, channelName from favoriteChannels"));
    }
}
