package com.lorlato.quickpickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());

    private SettingsActivity openFromMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.finishTasks();
        main.findViewById(R.id.btnMenu).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void updateStoresDistinctSetsWithinRange() throws Exception {
        SettingsActivity settings = openFromMain();
        ((EditText) settings.findViewById(R.id.editMinNumber)).setText("1");
        ((EditText) settings.findViewById(R.id.editMaxNumber)).setText("20");
        ((EditText) settings.findViewById(R.id.editMaxSets)).setText("5");
        ((Spinner) settings.findViewById(R.id.ballSetSpinner)).setSelection(4);
        settings.findViewById(R.id.btnUpdate).performClick();
        StartApp.finishTasks();

        Cursor res = dbHelper.getBalls(12);
        Set<String> sets = new HashSet<>();
        while (res.moveToNext()) {
            assertEquals("3", res.getString(res.getColumnIndex(DbHelper.DB_C_BPR)));
            String[] numbers = res.getString(res.getColumnIndex(DbHelper.DB_C_Balls)).split(";");
            assertEquals(3, new HashSet<>(Arrays.asList(numbers)).size());
            for (String number : numbers) {
                assertTrue(Integer.parseInt(number) >= 1 && Integer.parseInt(number) <= 20);
            }
            sets.add(res.getString(res.getColumnIndex(DbHelper.DB_C_Balls)));
        }
        assertEquals(5, res.getCount());
        assertEquals(5, sets.size());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateWithEmptyFieldStoresNothing() throws Exception {
        SettingsActivity settings = openFromMain();
        ((EditText) settings.findViewById(R.id.editMinNumber)).setText("1");
        ((EditText) settings.findViewById(R.id.editMaxNumber)).setText("20");
        ((Spinner) settings.findViewById(R.id.ballSetSpinner)).setSelection(4);
        settings.findViewById(R.id.btnUpdate).performClick();
        StartApp.finishTasks();

        assertEquals("Please update all required fields!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dbHelper.getBalls(12).getCount());
    }

    @Test
    public void clearRecordsEmptiesQuickPickListAfterConfirmation() throws Exception {
        dbHelper.addballs("3;17;42", "3");
        dbHelper.addballs("5;9", "1b");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.btnClear).performClick();
        StartApp.answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, dbHelper.getBalls(12).getCount());

        settings.findViewById(R.id.btnClear).performClick();
        StartApp.answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, dbHelper.getBalls(12).getCount());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
