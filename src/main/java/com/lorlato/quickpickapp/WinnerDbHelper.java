/*
 * Opens winner.db, whose winners table holds one text item per row keyed by an autoincrement _id.
 * CheckerActivity opens it from its background task on each check, inserts each winning numbers
 * string as an item, and then closes the helper.
 */
package com.lorlato.quickpickapp;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WinnerDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "winner.db";
    private String Tag = DbHelper.class.getSimpleName();
    public static final String DB_Table = "winners";
    public static final String DB_C_Uid = "_id";
    public static final String DB_C_Item = "item";
    public static final String Default_Sort = DB_C_Item + " DESC";
    public static final int DB_Version = 1;
    SQLiteDatabase db;


    public WinnerDbHelper(Context context){
        super(context, DB_NAME, null, DB_Version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The only unique column is _id, so rows with the same item are not merged.
        String sql = String.format("create table %s (%s integer primary key autoincrement not null, %s text)",
                DB_Table, DB_C_Uid, DB_C_Item);

        try {
            sqLiteDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        // Raising DB_Version drops the table and recreates it empty, discarding every stored
        // winner.
        String sql = String.format("drop table if exists  %s",
                DB_Table
        );

        try {
            sqLiteDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(sqLiteDatabase);
    }
}
