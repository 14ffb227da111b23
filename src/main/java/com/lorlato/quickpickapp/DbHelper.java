/*
 * Stores quick pick rows in the lotto table of lotto.db. Each row holds its drawn numbers as one
 * text value and a ballprow code that groups rows by game. SQLiteOpenHelper creates the table on
 * first open through onCreate and rebuilds it through onUpgrade. Each other method opens the
 * database through getReadableDatabase and then inserts, deletes or queries. The query methods
 * return a Cursor that the caller must close, or null when the query throws.
 */
package com.lorlato.quickpickapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbHelper extends SQLiteOpenHelper {

    private static final int DB_Version = 1;
    private static final String DB_NAME = "lotto.db";
    public static final String DB_Table = "lotto";
    public static final String DB_C_Uid = "_id";
    public static final String DB_C_Balls = "numbers";
    private static final String DB_C_Bonus = "bonus";
    public static final String DB_C_BPR = "ballprow";
    /**
     * Ordering is on text, so descending gives '6b','6','5b','5' and so on down to '2','1b': a 'b'
     * code sorts just above its plain number.
     */
    private static final String Default_Sort = DB_C_BPR + " DESC";
    SQLiteDatabase db;

    public DbHelper(Context context){
        super(context, DB_NAME, null, DB_Version );

    }

    /**
     * Runs only when lotto.db does not exist yet. A failed create is printed and swallowed, which
     * leaves the database without the table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //DB_C_BPR - ballperow column
        // is used as pickNum
        String sql = String.format("create table %s (%s integer primary key autoincrement not null, %s text, %s text, %s text)",
                DB_Table, DB_C_Uid, DB_C_Balls, DB_C_Bonus, DB_C_BPR);
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when DB_Version is raised above the stored version. Dropping and recreating the table
     * discards every stored row rather than migrating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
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

    /**
     * Only numbers and ballprow are set, so bonus stays null and _id comes from autoincrement.
     * CheckerActivity splits ball on ";", so rows need that separator to be matched.
     */
    public void addballs(String ball, String ballPrRow){
        SQLiteDatabase db = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DB_C_Balls, ball);
        contentValues.put(DB_C_BPR, ballPrRow);
        try{
            db.insert(DB_Table, null, contentValues);
        }
        catch(SQLException e){
            Log.e("Insert Item failed", e.toString());
        }
    }

    public void deleteItem(long id){
        SQLiteDatabase db = getReadableDatabase();
        try{
            // id is a long, so the concatenation can only add digits and a minus sign to the where
            // clause.
            db.delete(DB_Table, DB_C_Uid+ "= " + id,null);
        }
        catch(SQLException e){
            Log.e("Delete Item failed", e.toString());
        }
    }

    public void deleteAll(String ballPrRow){
        SQLiteDatabase db = getReadableDatabase();
        // "all" is a reserved value that empties the table. Any other string deletes only rows
        // whose ballprow equals it, bound as a parameter. A null ballPrRow throws here.
        if (!ballPrRow.equals("all")){
            try{
                db.delete(DB_Table, DB_C_BPR+ "= ?", new String[]{ballPrRow});
            }
            catch(SQLException e){
                Log.e("Delete Item failed", e.toString());
            }
        } else {
            String sql = String.format("delete from %s where 1",
                    DB_Table
            );
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Cursor getBalls(String ballPrRow){
        Cursor cursor = null;

        SQLiteDatabase db = getReadableDatabase();
        // Exact text match on ballprow: "3b" returns only rows stored with "3b", and no ordering
        // is applied.
        String sql = String.format("SELECT * FROM %s where %s=?",
                    DB_Table, DB_C_BPR);

            try {
                cursor = db.rawQuery(sql, new String[]{ballPrRow});
            } catch (Exception e) {
                Log.e("getPlayList()", e.toString());
            }
        // Returns null when rawQuery threw; otherwise the caller owns the cursor and must close
        // it.
        return cursor;
    }

    public Cursor getBalls(int pickNum){
        Cursor cursor = null;
        String sql;

        SQLiteDatabase db = getReadableDatabase();

        // Odd pickNum p maps to (p+1)/2 followed by 'b', and even p maps to p/2+1. For example, 5
        // gives '3b' and 6 gives '4'. 12 and every value outside 1 to 11 return all rows sorted by
        // Default_Sort.
        switch (pickNum) {
            case 1:
                sql = String.format("SELECT * FROM %s WHERE %s='1b'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick1b
                break;
            case 2:
                sql = String.format("SELECT * FROM %s WHERE %s='2'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick2
                break;
            case 3:
                sql = String.format("SELECT * FROM %s WHERE %s='2b'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick2b
                break;
            case 4:
                sql = String.format("SELECT * FROM %s WHERE %s='3'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick3
                break;
            case 5:
                sql = String.format("SELECT * FROM %s WHERE %s='3b'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick3b
                break;
            case 6:
                sql = String.format("SELECT * FROM %s WHERE %s='4'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick4
                break;
            case 7:
                sql = String.format("SELECT * FROM %s WHERE %s='4b'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick4b
                break;
            case 8:
                sql = String.format("SELECT * FROM %s WHERE %s='5'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick5
                break;
            case 9:
                sql = String.format("SELECT * FROM %s WHERE %s='5b'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick5b
                break;
            case 10:
                sql = String.format("SELECT * FROM %s WHERE %s='6'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick6
                break;
            case 11:
                sql = String.format("SELECT * FROM %s WHERE %s='6b'",
                        DbHelper.DB_Table, DbHelper.DB_C_BPR);
                //pick6b
                break;
            case 12:
                sql = String.format("SELECT * FROM %s ORDER BY %s",
                        DbHelper.DB_Table, DbHelper.Default_Sort);
                //show all
                break;
            default:
                sql = String.format("SELECT * FROM %s ORDER BY %s",
                        DbHelper.DB_Table, DbHelper.Default_Sort);
                //default
                break;
        }
        try {
            // Any exception is swallowed without logging, so a null result is the only sign of
            // failure.
            cursor = db.rawQuery(sql,null);
        } catch (Exception e){

        }
        return cursor;
    }

}
