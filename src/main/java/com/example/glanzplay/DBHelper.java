/*
 * Opens the app's SQLite database with two tables: playerData, which holds one settings row with
 * id 1, and favoriteChannels, which holds one row per favorite channel name. A fresh install runs
 * only onCreate, which builds the current schema directly. An older database runs onUpgrade, which
 * adds what each later version introduced. Both paths must end with the same columns and defaults.
 */
package com.example.glanzplay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Both id constants name the same _id column, one for each table.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_FAVORITE_CHANNELS_ID = "_id";
    public static final String KEY_FAVORITE_CHANNELS_CHANNEL_NAME = "channelName";
    public static final String KEY_SERVER = "server";
    public static final String KEY_URL_TYPE = "urlType";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_PASS = "pass";
    public static final String KEY_TEXT_LARGE = "text_large";
    public static final String KEY_TEXT_NORMAL = "text_normal";
    public static final String KEY_TEXT_SMALL = "text_small";
    public static final String KEY_ASPECT_RATIO = "aspect_ratio";
    public static final String KEY_TIME_POSITION = "time_position";
    public static final String KEY_XXX = "xxx";
    public static final String KEY_LAST_GROUP = "last_group";
    public static final String KEY_LAST_CHANNEL = "last_channel";
    public static final String KEY_TEXT_SIZE = "text_size";

    public static final String DATABASE_NAME = "glanzDB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. A new
     * column needs this bump, the column in onCreate and a matching block in onUpgrade.
     */
    public static final int DATABASE_VERSION = 16;
    public static final String TABLE_PLAYER_DATA = "playerData";
    public static final String TABLE_PLAYER_FAVORITE_CHANNELS = "favoriteChannels";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // These defaults match the ones in onUpgrade, so new and migrated databases start alike;
        // login and pass have no default and start as NULL.
        db.execSQL("create table " + TABLE_PLAYER_DATA + "(" + KEY_ID + " integer primary key," +
                KEY_TEXT_LARGE + " INTEGER DEFAULT 18," +
                KEY_TEXT_NORMAL + " INTEGER DEFAULT 16," +
                KEY_TEXT_SMALL + " INTEGER DEFAULT 14," +
                KEY_ASPECT_RATIO + " INTEGER DEFAULT 0," +
                KEY_TIME_POSITION + " INTEGER DEFAULT 0," +
                KEY_XXX + " INTEGER DEFAULT 1," +
                KEY_LAST_GROUP + " INTEGER DEFAULT 0," +
                KEY_LOGIN + " TEXT," +
                KEY_PASS + " TEXT," +
                KEY_SERVER + " INTEGER DEFAULT 0," +
                KEY_URL_TYPE + " INTEGER DEFAULT 0," +
                KEY_LAST_CHANNEL + " INTEGER DEFAULT 0" +
            ")");
        // Seeds the single settings row with id 1, so the row exists from the start.
        db.execSQL("INSERT INTO " + TABLE_PLAYER_DATA + "(" + KEY_ID + ") VALUES (1)");

        db.execSQL("create table " + TABLE_PLAYER_FAVORITE_CHANNELS + "(" + KEY_FAVORITE_CHANNELS_ID + " integer primary key," +
                KEY_FAVORITE_CHANNELS_CHANNEL_NAME + " TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Blocks are not exclusive: each runs when the old version is below its threshold. A
        // version 12 database gets login, pass, server, urlType and last_channel in that order;
        // one below 5 gets every step. Versions 10 and 11 add nothing. ADD COLUMN fills the
        // existing settings row with the column default.
        if (oldVersion < 5) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_ASPECT_RATIO + " INTEGER DEFAULT 0";
            db.execSQL(query);
        }
        if (oldVersion < 6) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_TIME_POSITION + " INTEGER DEFAULT 0";
            db.execSQL(query);
        }
        if (oldVersion < 7) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_TEXT_LARGE + " INTEGER DEFAULT 18";
            db.execSQL(query);

            query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_TEXT_NORMAL + " INTEGER DEFAULT 16";
            db.execSQL(query);

            query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_TEXT_SMALL + " INTEGER DEFAULT 14";
            db.execSQL(query);


        }
        if (oldVersion < 8) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_XXX + " INTEGER DEFAULT 1";
            db.execSQL(query);
        }

        // The favorites table is created only for databases older than version 9, because from 9
        // on it already exists.
        if (oldVersion < 9) db.execSQL("create table " + TABLE_PLAYER_FAVORITE_CHANNELS + "(" + KEY_FAVORITE_CHANNELS_ID + " integer primary key," +
                KEY_FAVORITE_CHANNELS_CHANNEL_NAME + " TEXT" +
                ")");
        if (oldVersion < 12) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_LAST_GROUP + " INTEGER DEFAULT 0";
            db.execSQL(query);
        }
        if (oldVersion < 13) {
            // These two columns have no default, so the existing settings row gets NULL.
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_LOGIN + " TEXT";
            db.execSQL(query);
            query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_PASS + " TEXT";
            db.execSQL(query);
        }
        if (oldVersion < 14) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_SERVER + " INTEGER DEFAULT 0";
            db.execSQL(query);
        }
        if (oldVersion < 15) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_URL_TYPE + " INTEGER DEFAULT 0";
            db.execSQL(query);
        }
        if (oldVersion < 16) {
            String query = "ALTER TABLE " + TABLE_PLAYER_DATA + " ADD COLUMN " + KEY_LAST_CHANNEL + " INTEGER DEFAULT 0";
            db.execSQL(query);
        }

    }

}
