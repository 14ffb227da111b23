/*
 * Robolectric tests of SettingsActivity's set generator. The update helper fills the range, bonus
 * maximum and set-count fields, picks a set type, presses Update and waits out the AsyncTask; the
 * stored rows are then read back through DbHelper. Generated rows add to those already stored, so
 * counts accumulate across updates within a test. Other tests cover the empty-field toast, the
 * clear confirmation and the hand-off to and from MainActivity.
 */
package com.lorlato.quickpickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());

    private SettingsActivity openFromMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.finishTasks();
        // The main screen's menu button opens settings, and the test builds SettingsActivity from
        // that very intent.
        main.findViewById(R.id.btnMenu).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Fills the fields as a user does, presses Update and lets the sets be stored. */
    private void update(SettingsActivity settings, String min, String max, String bonusMax, int setType, String sets)
            throws Exception {
        ((EditText) settings.findViewById(R.id.editMinNumber)).setText(min);
        ((EditText) settings.findViewById(R.id.editMaxNumber)).setText(max);
        ((EditText) settings.findViewById(R.id.editMaxBonus)).setText(bonusMax);
        ((EditText) settings.findViewById(R.id.editMaxSets)).setText(sets);
        ((Spinner) settings.findViewById(R.id.ballSetSpinner)).setSelection(setType);
        settings.findViewById(R.id.btnUpdate).performClick();
        StartApp.finishTasks();
    }

    @Test
    public void updateStoresDistinctSetsWithinRange() throws Exception {
        SettingsActivity settings = openFromMain();
        // Spinner position 4 is the three-number set type, stored as "3" in DB_C_BPR; the bonus
        // maximum is left empty.
        update(settings, "1", "20", "", 4, "5");

        Cursor res = dbHelper.getBalls(12);
        Set<String> sets = new HashSet<>();
        while (res.moveToNext()) {
            assertEquals("3", res.getString(res.getColumnIndex(DbHelper.DB_C_BPR)));
            String[] numbers = res.getString(res.getColumnIndex(DbHelper.DB_C_Balls)).split(";");
            // A set of three distinct strings shows that no number repeats inside a row.
            assertEquals(3, new HashSet<>(Arrays.asList(numbers)).size());
            for (String number : numbers) {
                assertTrue(Integer.parseInt(number) >= 1 && Integer.parseInt(number) <= 20);
            }
            sets.add(res.getString(res.getColumnIndex(DbHelper.DB_C_Balls)));
        }
        assertEquals(5, res.getCount());
        // Five distinct strings show that no set was stored twice, though the same numbers in
        // another order would still count as different.
        assertEquals(5, sets.size());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateStoresNoMoreSetsThanTheRangeHolds() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // "2 No.s" from 2..4 gives 6 ordered pairs, and from 4..4 none.
        update(settings, "2", "4", "", 2, "10");
        // Ten sets are asked for, yet only six are stored, so generation stops at what the range
        // can hold.
        assertEquals(6, dbHelper.getBalls(12).getCount());
        update(settings, "4", "4", "", 2, "10");
        // The second update adds nothing, and the six rows already stored are kept, not replaced.
        assertEquals(6, dbHelper.getBalls(12).getCount());
    }

    @Test
    public void separateBonusGivesEachSetItsOwnBonusUpToBonusMax() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox separateBonus = (CheckBox) settings.findViewById(R.id.separateBonus);
        separateBonus.setChecked(true);
        // "3 + Bonus": all 60 orderings of 3 from 1..5, each with a bonus from 1..6 apart from them.
        update(settings, "1", "5", "6", 5, "60");
        // Each stored row lists its three main numbers followed by the bonus in fourth place.
        Set<String> bonuses = new HashSet<>();
        for (List<String> numbers : storedNumbers()) {
            assertEquals(4, new HashSet<>(numbers).size());
            bonuses.add(numbers.get(3));
        }
        // 6 lies above the main maximum of 5, so finding it shows that bonuses are drawn up to the
        // bonus maximum.
        assertTrue(bonuses.contains("6"));

        // Unchecked, the bonus is drawn as a fourth main ball and no separate bonus follows.
        separateBonus.setChecked(false);
        update(settings, "1", "5", "", 5, "5");
        List<List<String>> rows = storedNumbers();
        // Rows accumulate: the 60 from the checked update plus these 5.
        assertEquals(65, rows.size());
        for (List<String> numbers : rows) {
            assertEquals(4, numbers.size());
        }
    }

    private List<List<String>> storedNumbers() {
        Cursor res = dbHelper.getBalls(12);
        List<List<String>> rows = new ArrayList<>();
        while (res.moveToNext()) {
            // Splits each row's balls column on ";" into its numbers in stored order.
            rows.add(Arrays.asList(res.getString(res.getColumnIndex(DbHelper.DB_C_Balls)).split(";")));
        }
        return rows;
    }

    @Test
    public void updateWithEmptyFieldStoresNothing() throws Exception {
        SettingsActivity settings = openFromMain();
        update(settings, "1", "20", "", 4, "");

        // An empty set-count field stops the update with a toast before anything is stored.
        assertEquals("Please update all required fields!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dbHelper.getBalls(12).getCount());
    }

    @Test
    public void clearRecordsEmptiesQuickPickListAfterConfirmation() throws Exception {
        dbHelper.addballs("3;17;42", "3");
        dbHelper.addballs("5;9", "1b");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Both rows stored above must survive Cancel and be gone after Delete.
        StartApp.clearAfterConfirmation(settings, R.id.btnClear, 2);
    }
}
