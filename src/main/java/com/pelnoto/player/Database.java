/*
 * SQLite helper for the local store that MainActivity uses to remember one login: a table named
 * "login" with text columns userid, password and checkbox.
 */
package com.pelnoto.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    public static final int VERSION = 2;
    public static final String DATABASE_NAME = "login";

    public Database(Context context){
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String dbQuery = "CREATE TABLE " + DATABASE_NAME + " ( userid TEXT, password TEXT, checkbox TEXT);";
        db.execSQL(dbQuery);
    }

    /**
     * Any version change drops the table and recreates it empty, so a saved login is lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }
}
