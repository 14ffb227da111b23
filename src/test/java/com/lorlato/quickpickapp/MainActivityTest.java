package com.lorlato.quickpickapp;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());

    private ListView start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.finishTasks();
        return (ListView) activity.findViewById(R.id.list);
    }

    @Test
    public void startShowsStoredRows() throws Exception {
        dbHelper.addballs("3;17;42", "3");
        dbHelper.addballs("5;9", "1b");

        assertEquals(2, start().getAdapter().getCount());
    }
}
