/*
 * Robolectric tests of MainActivity's list of stored sets, with two rows stored before each test.
 * Each test starts the activity and finishes its background work. The tests then read ball images,
 * filter or clear by set type through the pop-up menu, toggle a row's highlight and delete a set
 * by long press. Balls are compared by the drawable resource each ImageView was created from, and
 * database effects are read back through DbHelper.
 */
package com.lorlato.quickpickapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    @Before
    public void storeRows() {
        // Set type "3" shows three balls in the first slots, and "1b" shows one main ball plus a
        // bonus, as the image test below checks.
        dbHelper.addballs("3;17;42", "3");
        dbHelper.addballs("5;9", "1b");
    }

    private ListView start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits out any AsyncTask the start launched and its posted result, so the adapter is read
        // only after that work is done.
        StartApp.finishTasks();
        return (ListView) activity.findViewById(R.id.list);
    }

    private Dialog popMenu(int position) {
        activity.findViewById(R.id.btnPopMenu).performClick();
        // The spinner position picks the set type; position 0 is the entry that both the update
        // and the clear buttons reject with a toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(position);
        return dialog;
    }

    private int ball(View row, int viewId) {
        // Returns the resource id the row's ImageView drawable was made from, so a ball can be
        // compared with R.drawable.bN.
        return shadowOf(((ImageView) row.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsStoredRows() throws Exception {
        assertEquals(2, start().getAdapter().getCount());
    }

    @Test
    public void rowsShowBallImagesWithBonusInLastSlot() throws Exception {
        ListView list = start();
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(R.drawable.b3, ball(row, R.id.view1));
        assertEquals(R.drawable.b17, ball(row, R.id.view2));
        assertEquals(R.drawable.b42, ball(row, R.id.view3));
        // view7 is the bonus slot: hidden for a set without a bonus, shown with the last number
        // for a "1b" set.
        assertEquals(View.GONE, row.findViewById(R.id.view7).getVisibility());
        row = list.getChildAt(1);
        assertEquals(R.drawable.b5, ball(row, R.id.view1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.view7).getVisibility());
        assertEquals(R.drawable.b9, ball(row, R.id.view7));
    }

    @Test
    public void popMenuUpdateFiltersBySetType() throws Exception {
        ListView list = start();
        popMenu(0).findViewById(R.id.btnUpdate).performClick();
        StartApp.finishTasks();
        assertEquals("Please Select option!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // Position 4 selects set type "3", so only "3;17;42" should remain.
        popMenu(4).findViewById(R.id.btnUpdate).performClick();
        // Until the filtered rows reach the UI thread, the shown list still draws both its rows.
        StartApp.finishBackground();
        assertEquals(R.drawable.b5, ball(list.getAdapter().getView(1, null, list), R.id.view1));
        StartApp.finishTasks();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(R.drawable.b3, ball(list.getChildAt(0), R.id.view1));
    }

    @Test
    public void popMenuClearDeletesOneSetType() throws Exception {
        start();
        popMenu(0).findViewById(R.id.btnClear).performClick();
        assertEquals("Please select ball set!", ShadowToast.getTextOfLatestToast());
        // getBalls(12) still counts both rows, so nothing was deleted.
        assertEquals(2, dbHelper.getBalls(12).getCount());

        // Position 1 is set type "1b": clearing it leaves only the "3" row and restarts
        // MainActivity.
        popMenu(1).findViewById(R.id.btnClear).performClick();
        Cursor res = dbHelper.getBalls(12);
        assertEquals(1, res.getCount());
        res.moveToFirst();
        assertEquals("3", res.getString(res.getColumnIndex(DbHelper.DB_C_BPR)));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapTogglesHighlight() throws Exception {
        ListView list = start();
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        // Each tap flips the state, and the color is read from the row view's own background.
        assertEquals(Color.parseColor("#7d0afe"), ((ColorDrawable) row.findViewById(R.id.row).getBackground()).getColor());
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.findViewById(R.id.row).getBackground()).getColor());

        // A highlighted row's view, recycled for another row, loses the highlight, and back again.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        // Passing the highlighted view back as convertView mimics the list recycling it; the
        // highlight follows position 0, not the view object.
        View other = list.getAdapter().getView(1, row, list);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) other.findViewById(R.id.row).getBackground()).getColor());
        View first = list.getAdapter().getView(0, other, list);
        assertEquals(Color.parseColor("#7d0afe"), ((ColorDrawable) first.findViewById(R.id.row).getBackground()).getColor());
    }

    @Test
    public void longPressDeletesThatSet() throws Exception {
        dbHelper.addballs("4;8;15", "2b");
        ListView list = start();
        // The listener is called directly for position 1, which holds the "2b" set. The assertions
        // show that set gone from the database while the other two rows remain and the list is
        // reloaded with them.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        StartApp.finishTasks();

        assertEquals(2, dbHelper.getBalls(12).getCount());
        assertEquals(0, dbHelper.getBalls("2b").getCount());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(R.drawable.b3, ball(list.getChildAt(0), R.id.view1));
        assertEquals(R.drawable.b5, ball(list.getChildAt(1), R.id.view1));
    }
}
