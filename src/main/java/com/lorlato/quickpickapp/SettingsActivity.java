/*
 * Lets the user choose a ball-set shape, a number range, an optional bonus range and a set count,
 * then generates that many distinct random sets, stores them in the database and opens
 * MainActivity. The update button's listener checks the fields, turns the spinner position into a
 * type code and ball count, and writes the activity fields that the background task MakeBallSets
 * reads afterwards. In that task, getAllBallSets caps the count at the number of possible sets,
 * calls getBallSet until it has enough distinct sets, and inserts one row per set. When it
 * finishes, onPostExecute starts MainActivity on the UI thread.
 */
package com.lorlato.quickpickapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsActivity extends AppCompatActivity {
    SQLiteDatabase db;
    private EditText prefMinNumber,prefMaxNumber,prefBonusMax,prefMaxSets;
    private CheckBox seperateBonus;
    private Context context;
    /**
     * Type code stored with each row, such as "5b"; set by the update listener before the task
     * starts.
     */
    private String ballsetType = null;
    private boolean separateBonusBoolean = false;
    /**
     * These defaults are overwritten by every accepted click before MakeBallSets runs, so the task
     * never reads them as given here.
     */
    private int maxBonus = 99, maxNumber = 99, minNumber = 1,maxBalls = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        context = SettingsActivity.this;

        prefBonusMax= (EditText) this.findViewById(R.id.editMaxBonus);
        prefMinNumber= (EditText) this.findViewById(R.id.editMinNumber);
        prefMaxNumber= (EditText) this.findViewById(R.id.editMaxNumber);
        prefMaxSets= (EditText) this.findViewById(R.id.editMaxSets);
        seperateBonus = (CheckBox) findViewById(R.id.separateBonus);
        final Button updateButton = (Button) findViewById(R.id.btnUpdate);
        final Spinner spinner = (Spinner) findViewById(R.id.ballSetSpinner);
        findViewById(R.id.btnClear).setOnClickListener(new ClearRecordsListener(this));

        final ArrayList<String> spinnerItems = new ArrayList<>();
        spinnerItems.add("Select option");
        spinnerItems.add("1 + Bonus");
        spinnerItems.add("2 No.s");
        spinnerItems.add("2 + Bonus");
        spinnerItems.add("3 No.s");
        spinnerItems.add("3 + Bonus");
        spinnerItems.add("4 No.s");
        spinnerItems.add("4 + Bonus");
        spinnerItems.add("5 No.s");
        spinnerItems.add("5 + Bonus");
        spinnerItems.add("6 No.s");
        spinnerItems.add("6 + Bonus");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        spinner.setAdapter(adapter);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bonus maximum is the only optional field; the placeholder at position 0
                // counts as no choice.
                if( (spinner.getSelectedItemPosition() != 0)&&(prefMaxNumber.length() > 0)&&(prefMinNumber.length() > 0)&&(prefMaxSets.length() > 0) ) {
                    // Reset on each click because the field keeps its value from earlier clicks,
                    // and the non-bonus cases must not inherit a true.
                    separateBonusBoolean = false;
                    // For a bonus option, a checked box draws the bonus separately and maxBalls is
                    // the main count; unchecked, the bonus joins the main draw as one extra ball,
                    // so "5 + Bonus" gives maxBalls 5 when checked and 6 when not. The box is
                    // ignored for options without a bonus.
                    switch (spinner.getSelectedItemPosition()) {
                        case 1:
                          ballsetType = "1b";
                            if (seperateBonus.isChecked()) {
                                separateBonusBoolean = true;
                                maxBalls = 1;
                            } else {
                                maxBalls = 2;
                            }
                            break;
                        case 2:
                            ballsetType = "2";
                            maxBalls = 2;
                            separateBonusBoolean = false;
                            break;
                        case 3:
                            ballsetType = "2b";
                            if (seperateBonus.isChecked()) {
                                separateBonusBoolean = true;
                                maxBalls = 2;
                            } else {
                                maxBalls = 3;
                            }
                            break;
                        case 4:
                            ballsetType = "3";
                            maxBalls = 3;
                            separateBonusBoolean = false;
                            break;
                        case 5:
                            ballsetType = "3b";
                            if (seperateBonus.isChecked()) {
                                separateBonusBoolean = true;
                                maxBalls = 3;
                            } else {
                                maxBalls = 4;
                            }
                            break;
                        case 6:
                            ballsetType = "4";
                            maxBalls = 4;
                            separateBonusBoolean = false;
                            break;
                        case 7:
                            ballsetType = "4b";
                            if (seperateBonus.isChecked()) {
                                separateBonusBoolean = true;
                                maxBalls = 4;
                            } else {
                                maxBalls = 5;
                            }
                            break;
                        case 8:
                            ballsetType = "5";
                            maxBalls = 5;
                            separateBonusBoolean = false;
                            break;
                        case 9:
                            ballsetType = "5b";
                            if (seperateBonus.isChecked()) {
                                separateBonusBoolean = true;
                                maxBalls = 5;
                            } else {
                                maxBalls = 6;
                            }
                            break;
                        case 10:
                            ballsetType = "6";
                            maxBalls = 6;
                            separateBonusBoolean = false;
                            break;
                        case 11:
                            ballsetType = "6b";
                            if (seperateBonus.isChecked()) {
                                separateBonusBoolean = true;
                                maxBalls = 6;
                            } else {
                                maxBalls = 7;
                            }
                            break;
                        default:
                            Toast.makeText(context, "Please update all required fields!", Toast.LENGTH_SHORT).show();
                    }

                    // An empty bonus field gives the bonus the same upper limit as the main
                    // numbers.
                    if (prefBonusMax.length() > 0) {
                        maxBonus = Integer.valueOf(prefBonusMax.getText().toString());
                    } else {
                        maxBonus = Integer.valueOf(prefMaxNumber.getText().toString());
                    }

                    // The +1 makes this an exclusive bound for the random draws, so an entered 49
                    // becomes 50 and draws fall in 0 to 49.
                    maxNumber = Integer.valueOf(prefMaxNumber.getText().toString()) + 1;
                    minNumber = Integer.valueOf(prefMinNumber.getText().toString());
                    Toast.makeText(context, "Loading! Please wait...", Toast.LENGTH_LONG).show();
                    // A fresh task on each click, since an AsyncTask instance runs only once; this
                    // also gives each run an empty bonusBall list.
                    new MakeBallSets().execute();
                }
                else{
                    Toast.makeText(context, "Please update all required fields!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class MakeBallSets extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Bonus values in the same order as the kept sets; it stays empty unless
         * separateBonusBoolean is set.
         */
        final ArrayList<Integer>bonusBall = new ArrayList<>();
        DbHelper dbHelper;
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);

            startActivity(new Intent(SettingsActivity.this,MainActivity.class));

        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            // Generation and database writes both happen here, off the UI thread.
            getAllBallSets();
            return null;
        }

        /**
         * Draws until maxBalls distinct values in [minNumber, entered max] and above 0 are found.
         * The range must hold at least maxBalls such values or the loop never ends, so
         * getAllBallSets calls it only then.
         */
        String getBallSet(){
            String ballSet = "";
            final ArrayList<Integer> played = new ArrayList<>();
            for(int i=0;i<maxBalls;){
                // Gives 0 to maxNumber - 1, so 0 and values below minNumber are rejected and
                // redrawn rather than shifted into range.
                int randy = (int) (Math.random() * maxNumber);
                if((randy >= minNumber)&&(randy <= maxNumber)&&(randy > 0)&&(!played.contains(randy))){
                    played.add(randy);
                    i++;
                }
            }

            // The bonus is redrawn until it is in [minNumber, maxBonus], above 0 and apart from the
            // main balls, so each set adds exactly one; getAllBallSets makes sure one can be found.
            while(separateBonusBoolean){
                // maxBonus + 1 makes the entered bonus maximum itself reachable, e.g. 10 gives
                // draws 0 to 10.
                int randy = (int) (Math.random() * (maxBonus + 1));

                if((randy >= minNumber)&&(randy <= maxBonus)&&(randy > 0)&&(!played.contains(randy))){
                    bonusBall.add(randy);
                    break;
                }
            }

            // Joins the main balls in draw order with ";" so that [5, 12, 33] becomes "5;12;33";
            // the bonus is added later, when the row is written.
            int j= 0;
            for(int p : played){
                if(j==0){
                    ballSet = ballSet+p;
                }else{
                    ballSet = ballSet+";"+p;
                }
                j++;
            }
            return ballSet;
        }

        void getAllBallSets(){
            // Number of distinct sets, which keep draw order, clamped so the product cannot
            // overflow. None when the range holds fewer than maxBalls values, or when a separate
            // bonus at most maxBonus may find every value taken by the main balls.
            long maxAllowed = (separateBonusBoolean && maxBonus < maxNumber
                    && maxBonus - Math.max(minNumber, 1) < maxBalls) ? 0 : 1;
            // Read directly from the field when the task runs, not copied at click time like the
            // other inputs.
            int maxSets = Integer.valueOf(prefMaxSets.getText().toString());
            for(int j=0;j<maxBalls;j++){
                // Example: 1 to 49 and maxBalls 2 give 49 * 48 = 2352. The long product stays
                // below Long.MAX_VALUE because each factor is at most Integer.MAX_VALUE.
                maxAllowed = Math.min(maxAllowed * Math.max(maxNumber - Math.max(minNumber, 1) - j, 0), Integer.MAX_VALUE);
            }

            // Example: a separate bonus with range 1 to 2 and maxBalls 2 gives maxAllowed 0, so
            // maxSets becomes 0 and no sets are drawn or inserted. A count of 0 or less also skips
            // the loop.
            if(maxAllowed < maxSets){
                maxSets = (int) maxAllowed;
            }
            final ArrayList<String> ballSets = new ArrayList<>();
            for(int i=0;i<maxSets;){
                String ballSet = getBallSet();
                // Duplicates are judged on the main balls in draw order only, so "1;2" and "2;1"
                // count as different sets, and two sets that differ only in their bonus count as
                // the same.
                if(!ballSets.contains(ballSet)) {
                    ballSets.add(ballSet);
                    i++;
                } else if(separateBonusBoolean) {
                    // A discarded set's bonus goes with it, so bonusBall stays in step with ballSets.
                    bonusBall.remove(bonusBall.size() - 1);
                }
            }

            // The only place the activity's db field is assigned.
            dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();

            // One ContentValues object is reused for every row; both keys are overwritten on each
            // pass, so no value leaks from one row to the next.
            ContentValues values = new ContentValues();
            Iterator<String> lotto = ballSets.iterator();
            Iterator<Integer> bonusBalls = bonusBall.iterator();
            while(lotto.hasNext()){
                final String str;
                // Bonus values are paired with sets by position; with a separate bonus each set has
                // one.
                if(bonusBalls.hasNext()){
                    // With a separate bonus the stored string ends in the bonus, e.g. "5;12;33;7";
                    // without one, bonusBall is empty and only the main balls are stored.
                    str = lotto.next()+";"+bonusBalls.next();
                }else{
                    str = lotto.next();
                }
                values.put(DbHelper.DB_C_Balls,str);
                values.put(DbHelper.DB_C_BPR,ballsetType);
                // CONFLICT_REPLACE removes any existing row that clashes with a uniqueness
                // constraint of the table and inserts this one in its place, so the insert does
                // not fail.
                db.insertWithOnConflict(DbHelper.DB_Table,null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Closed only after every row is inserted. The db field still refers to the database
            // obtained above.
            dbHelper.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With false, the task is moved to the back only when this activity is the root of its
        // task.
        moveTaskToBack(false);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back opens a new MainActivity on top instead of finishing this
        // activity.
        startActivity(new Intent(SettingsActivity.this,MainActivity.class));
    }
}
