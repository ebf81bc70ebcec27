/*
 * Opens the favourites database by name and version and creates the PHONE_CONTACTS table the first
 * time it is opened. It runs SQL strings built by the caller: reads go through a readable handle
 * and return a cursor, writes go through a writable one.
 */
package com.raldaro.telugufm.Favourites;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the app's SQLite database, whose PHONE_CONTACTS table holds the favourite stations. The
 * callers give the SQL.
 */
public class SqlHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourites.db";
    private static final int DATABASE_VERSION = 1;

    public SqlHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from giving a deleted row's slno to a later row.
        db.execSQL("CREATE TABLE PHONE_CONTACTS (slno INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, url TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor selectQuery(String query) {
        return getReadableDatabase().rawQuery(query, null);
    }

    public void executeQuery(String query) {
        getWritableDatabase().execSQL(query);
    }
}
