/*
 * Robolectric tests of CheckerActivity that check three stored sets against typed draws. Each
 * check is followed through the started WinnersActivity to the winners its list shows. The helpers
 * chain the typing, the button press, StartApp.finishTasks and reading the next started intent.
 */
package com.lorlato.quickpickapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CheckerActivityTest {

    private final DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
    private ActivityController<CheckerActivity> controller;
    private CheckerActivity checker;

    @Before
    public void storeRows() {
        dbHelper.addballs("7;12", "2");
        dbHelper.addballs("7;9", "2");
        dbHelper.addballs("3;12;7", "3");
        controller = Robolectric.buildActivity(CheckerActivity.class).setup();
        checker = controller.get();
    }

    private ListAdapter check(String drawn) throws Exception {
        ((EditText) checker.findViewById(R.id.list)).setText(drawn);
        checker.findViewById(R.id.btnMenu).performClick();
        return winners();
    }

    private ListAdapter winners() throws Exception {
        // Runs the check's background work and its posted result; until both have run, no activity
        // has been started to read.
        StartApp.finishTasks();
        Intent intent = shadowOf(checker).getNextStartedActivity();
        assertEquals(WinnersActivity.class.getName(), intent.getComponent().getClassName());
        WinnersActivity winners = Robolectric.buildActivity(WinnersActivity.class, intent).setup().get();
        return ((ListView) winners.findViewById(R.id.list)).getAdapter();
    }

    @Test
    public void checkListsSetsWhoseNumbersAllCameUp() throws Exception {
        ListAdapter winners = check("3;7;12");
        // With 3, 7 and 12 drawn, every number of "7;12" and "3;12;7" came up, while "7;9" misses
        // 9.
        assertEquals(2, winners.getCount());
        assertEquals("7;12", winners.getItem(0));
        assertEquals("3;12;7", winners.getItem(1));

        // An empty draw leaves the list at the two winners found before.
        assertEquals(2, check("").getCount());
        // A number typed twice counts once: "7;7" does not make "7;12" or "7;9" win.
        assertEquals(2, check("7;7").getCount());
    }

    @Test
    public void checkStillListsWinnersWhenTheScreenIsLeftWhileItRuns() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        // Occupies the serial executor until the latch opens, so the check's background work
        // queues behind it and is still pending when the activity is destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                running.await();
            } catch (InterruptedException e) {
                // A Runnable cannot throw the checked exception, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        ((EditText) checker.findViewById(R.id.list)).setText("3;7;12");
        checker.findViewById(R.id.btnMenu).performClick();
        controller.pause().stop().destroy();
        running.countDown();
        // Releasing the latch lets the queued check finish, and the winners screen must still open
        // with both winners.
        assertEquals(2, winners().getCount());
    }

    @Test
    public void clearEmptiesQuickPickListAfterConfirmation() {
        StartApp.clearAfterConfirmation(checker, R.id.btnPopMenu, 3);
    }
}
