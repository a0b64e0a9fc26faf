/*
 * Opens or creates offline_video.db through SQLiteOpenHelper. The helper calls onCreate on first
 * open and onUpgrade when DatabaseVersion rises above the stored version. onCreate makes three
 * tables, for videos, favourites and category names, each keyed by an integer _id.
 */
package com.milavia.app.hdbackgroundchanger.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DatabaseVersion = 1;
    private static final String DatabaseName = "offline_video.db";

    public DatabaseHelper(Context context) {
        super(context, DatabaseName, null, DatabaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String tableVideo = "CREATE TABLE video(_id INTEGER PRIMARY KEY, videoId TEXT, url TEXT, title TEXT, is_new TEXT, publishedAt TEXT, channelTitle TEXT)";
        String tableFav = "CREATE TABLE favourite(_id INTEGER PRIMARY KEY, id TEXT, url TEXT, title TEXT, channelTitle TEXT, publishedAt TEXT, is_fav TEXT)";
        String tableCategory = "CREATE TABLE category(_id INTEGER PRIMARY KEY, name TEXT)";


        db.execSQL(tableVideo);
        db.execSQL(tableFav);
        db.execSQL(tableCategory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every table and recreates it, so raising DatabaseVersion erases all
        // saved videos, favourites and categories.
        db.execSQL("DROP TABLE IF EXISTS video");
        db.execSQL("DROP TABLE IF EXISTS favourite");
        db.execSQL("DROP TABLE IF EXISTS category");
        onCreate(db);
    }

}
