package com.lorlato.quickpickapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Takes the ";"-separated drawn numbers typed into the text field, finds every stored quick pick
 * row whose numbers all came up, copies those rows into winner.db and then opens WinnersActivity.
 */
public class CheckerActivity extends AppCompatActivity {

    DbHelper dbHelper;
    private DbHelper helper;
    private SQLiteDatabase winnerDb;
    private SQLiteDatabase lottoDb;
    private Button checkBtn, clearBtn;
    String drawnNumbers;
    Cursor res;
    private EditText result;
    private ArrayList<String> lottoResult, winner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker);

        helper = new DbHelper(this);
        // One writable handle serves both the clear dialog and GetList, which reads it from its
        // background thread; it is closed in onDestroy.
        lottoDb = helper.getWritableDatabase();

        checkBtn = (Button) findViewById(R.id.btnMenu);
        clearBtn = (Button) findViewById(R.id.btnPopMenu);
        result = (EditText) findViewById(R.id.list);
        lottoResult = new ArrayList<String>();
        winner = new ArrayList<String>();


        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on the UI thread before the task starts, because doInBackground reads this
                // field rather than a task parameter.
                drawnNumbers = result.getText().toString();
                new GetList().execute();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(CheckerActivity.this);
                alert.setMessage("Sure to clear all records in quick pick list?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // "where 1" is true for every row, so this empties the whole lotto
                                // table.
                                String sql = String.format("delete from %s where 1",
                                        DbHelper.DB_Table);

                                try {
                                    lottoDb.execSQL(sql);
                                    // MainActivity opens only if the delete did not throw; on
                                    // SQLException the user stays here.
                                    startActivity(new Intent(CheckerActivity.this, MainActivity.class));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed on the executor that runs GetList, so a check that is still running or waiting
        // finishes first.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                helper.close();
                if (dbHelper != null) {
                    dbHelper.close();
                }
                if (winnerDb != null) {
                    winnerDb.close();
                }
                lottoDb.close();
                if (res != null) {
                    res.close();
                }
            }
        });
        // With false, the task moves back only when this activity is the root of its task.
        moveTaskToBack(false);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished and stays on the back stack under
        // MainActivity.
        startActivity(new Intent(CheckerActivity.this, MainActivity.class));
    }

    /**
     * The String parameters and the returned list are not used; all input comes from the
     * drawnNumbers field and all output goes to winner.db.
     */
    private class GetList extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... strings) {

            //array to hold unique numbers for the game being played
            ArrayList<String> uniqueBalls = new ArrayList<String>();

            // Empty input gives one empty string, which matches no stored number. A number typed
            // twice is kept once. Sorting is by string, so "3;12;7" becomes "12","3","7"; matching
            // does not depend on this order.
            uniqueBalls.addAll(new HashSet<>(Arrays.asList(drawnNumbers.split(";")))); //dump numbers into an array

            //sort the numbers in order
            Collections.sort( uniqueBalls );

            //array to hold the numbers of the current row
            ArrayList<String> played = new ArrayList<>();

            // Only the in-memory list is cleared; rows already written to winner.db stay.
            winner.clear(); //clear last winning attempt

            //loop through all the rows looking for a win
            res = lottoDb.query(DbHelper.DB_Table, new String[]{DbHelper.DB_C_Uid, DbHelper.DB_C_Balls}, null,
                    null, null, null, DbHelper.DB_C_BPR);
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            res.moveToFirst();
            while(!res.isAfterLast()){
                int selTally = 0;//pick-able number tally
                played.clear();//clear numbers from previous attempt

                //get numbers being played
                String rowNumbers = res.getString(res.getColumnIndex(DbHelper.DB_C_Balls));

                //split numbers being played separated by ";" and dump into an array
                Collections.addAll( played, rowNumbers.split(";") );

                //loop through all unique numbers with every number being played
                for (int i=0; i<uniqueBalls.size(); i++){
                    String drawnBall = uniqueBalls.get(i);
                    for (int j=0; j<played.size(); j++) {

                        //get all numbers on row
                        String playedBall = played.get(j);
                        // Exact string match, so "07" does not match "7" and surrounding spaces
                        // count.
                        if(playedBall.equals(drawnBall)){
                            selTally++;
                        }
                    }
                }

                // Example: drawn "3;7;12", row "7;12" gives tally 2 of size 2, so the row wins;
                // row "7;9" gives 1 of 2 and does not.
                if(selTally == played.size()){ //every number on the row came up
                    winner.add(rowNumbers); // is winner
                }

                res.moveToNext();
            }
            res.close();

            // winner.db is opened from the background thread on each check, and closed after it.
            WinnerDbHelper winnerDbHelper = new WinnerDbHelper(CheckerActivity.this);

            winnerDb = winnerDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            Iterator<String> i = winner.iterator();

            // The same ContentValues is reused; put replaces the item value, so each insert
            // carries only the current winner.
            values.clear(); //clear previous run

            while(i.hasNext()){
                values.put(WinnerDbHelper.DB_C_Item, i.next() );

                // No value is given for _id and item is not unique, so each call adds a new row
                // and rechecking the same draw adds the same winners again.
                winnerDb.insertWithOnConflict(WinnerDbHelper.DB_Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }
            winnerDbHelper.close();

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> unused) {
            super.onPostExecute( unused );
            // Runs on the UI thread only after all inserts finish, so WinnersActivity sees this
            // run's rows.
            startActivity(new Intent(CheckerActivity.this, WinnersActivity.class));
        }
    }
}
