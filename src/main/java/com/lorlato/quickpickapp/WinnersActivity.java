/*
 * Reads the winners table once when the activity is created, copies each row's item string into a
 * list in descending text order, then closes the database and shows the strings in a plain list.
 */
package com.lorlato.quickpickapp;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the winning rows that CheckerActivity wrote to winner.db.
 */
public class WinnersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winners);

        WinnerDbHelper winnerDbHelper = new WinnerDbHelper(this);
        // Only the item column is requested, so index 0 below is that column; sorting as text puts
        // "9;..." before "10;...".
        Cursor res = winnerDbHelper.getReadableDatabase().query(WinnerDbHelper.DB_Table, new String[]{WinnerDbHelper.DB_C_Item},
                null, null, null, null, WinnerDbHelper.Default_Sort);
        ArrayList<String> winners = new ArrayList<>();
        while (res.moveToNext()) {
            winners.add(res.getString(0));
        }
        // The strings are already copied out, so the cursor and database can close before the
        // adapter uses them.
        res.close();
        winnerDbHelper.close();

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, winners));
    }
}
