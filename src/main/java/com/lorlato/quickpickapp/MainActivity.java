/*
 * Shows saved ball sets as a list of ball images, with a dialog to filter or delete them by set
 * type. GetList runs DbHelper.getBalls for a set number on a background thread and copies the rows
 * into four parallel arrays. It then builds a NosAdapter, which keeps those arrays. Back on the
 * main thread, the adapter and the list's tap, scroll and long-press handlers are installed. A tap
 * toggles a row's highlight, and a long press deletes that row and reloads the same set.
 * showPopMenu uses the spinner position either as the next set number to load or to pick the type
 * code passed to DbHelper.deleteAll.
 */
package com.lorlato.quickpickapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate; used to inflate rows, show toasts and dialogs, start
     * activities and construct DbHelper.
     */
    private Context context;
    /**
     * Cursor from the latest getBalls call; assigned and read only inside doInBackground and
     * closed there after its rows are copied.
     */
    private Cursor res;
    private ListView listView;
    /**
     * These four arrays are parallel and indexed by list position. Each load replaces all of them
     * together, and its adapter keeps the ones it was built from. In colorBool, true means the row
     * is shown unhighlighted, and a tap flips it.
     */
    private boolean[] colorBool;
    /**
     * Each entry holds one set's ball numbers separated by semicolons, which getView splits.
     */
    private String[] balls;
    /**
     * Each entry holds the set's type code, which getView compares against values such as "2b" to
     * decide whether the last ball goes into the bonus slot.
     */
    private String[] bpr;
    /**
     * Each entry holds the database row id as text; getItemId parses it and getView writes it into
     * the row so the long-press handler can read it back.
     */
    private String[] uid;

    private DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        listView = (ListView) findViewById(R.id.list);

        // The menu button only opens SettingsActivity; filtering and clearing go through
        // showPopMenu instead.
        Button btn = (Button)findViewById(R.id.btnMenu);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SettingsActivity.class));
            }
        });

        // The first load uses set number 0, the same value the update handler's fallback passes;
        // DbHelper.getBalls decides which rows that selects.
        new GetList(0).execute();
    }

    /**
     * The query and array filling run in doInBackground off the main thread, and onPostExecute
     * then installs the result on the main thread; the String params are never read.
     */
    private class GetList extends AsyncTask<String,Void,NosAdapter> {

        /**
         * Passed to getBalls, and reused by the long-press handler so that the list stays on the
         * same set after a deletion.
         */
        private final int setNumber;

        GetList(int getWhat) {
            setNumber = getWhat;
        }

        @Override
        protected void onPostExecute(final NosAdapter result) {
            super.onPostExecute(result);
            // Installing the new adapter replaces the whole list, so the previous adapter's
            // highlight flags are dropped along with it.
            listView.setAdapter(result);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This reads the flags of the adapter this load built, not the activity field,
                    // so a tap edits the same array that getView paints from.
                    boolean[] colorBool = result.colorBool;
                    // The background is set here directly so the change shows at once; when the
                    // row is rebound later, getView repaints it from the same flag.
                    TableRow row  = (TableRow) view.findViewById(R.id.row);
                    // For example, an untouched row has true, so the first tap paints it purple
                    // and stores false, and a second tap clears it and stores true again.
                    if (colorBool[position]) {
                        row.setBackgroundColor(Color.parseColor("#7d0afe"));
                        colorBool[position] = false;
                    } else {
                        row.setBackgroundColor(Color.TRANSPARENT);
                        colorBool[position] = true;
                    }
                    listView.invalidate();
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // Every scroll callback forces all visible rows to rebind, which repaints each
                    // recycled view from its own position's highlight flag.
                    absListView.invalidateViews();
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The id comes from the row's uid text view that getView filled, not from
                    // position; Long.valueOf throws NumberFormatException if that text is not a
                    // number.
                    String uid = ((TextView)view.findViewById(R.id.uid)).getText().toString();
                    // The delete runs on the main thread, and the list is rebuilt afterwards by a
                    // fresh GetList with the same set number.
                    dbHelper.deleteItem(Long.valueOf(uid));
                    new GetList(setNumber).execute();
                    // Returning true consumes the long press, so the tap handler is not also
                    // called and the highlight is not toggled.
                    return true;
                }
            });
            listView.invalidate();
        }

        @Override
        protected NosAdapter doInBackground(String... params) {
            // dbHelper is only assigned here, so it stays null until the first load's background
            // step runs; later loads reuse it. The clear handler in showPopMenu uses it.
            if (dbHelper == null) {
                dbHelper = new DbHelper(context);
            }

            // The set number picks which rows the query returns; this cursor is the only data
            // source for the four arrays.
            res = dbHelper.getBalls(setNumber);

            // If anything in this block throws, the stack trace is printed and the method still
            // goes on to build an adapter from the arrays as they stand at that point.
            try {
                int i = 0;
                // One count sizes all four arrays, which keeps them parallel. On an empty result
                // the arrays have length zero and the loop never runs, because isAfterLast is true
                // for a cursor with no rows.
                int count = res.getCount();
                balls = new String[count];
                bpr = new String[count];
                uid = new String[count];
                // Every row starts as true, which means unhighlighted, so a new load clears all
                // earlier highlights.
                colorBool = new boolean[count];
                res.moveToFirst();
                while (!res.isAfterLast()) {
                    // Columns are looked up by name on each row, so the order in which the query
                    // returns its columns does not matter.
                    balls[i] = res.getString(res.getColumnIndex(DbHelper.DB_C_Balls));
                    bpr[i] = res.getString(res.getColumnIndex(DbHelper.DB_C_BPR));
                    uid[i] = res.getString(res.getColumnIndex(DbHelper.DB_C_Uid));
                    colorBool[i] = true;
                    res.moveToNext();
                    i++;
                }
                res.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter must be built after the arrays are filled, because it keeps them when it
            // is constructed.
            return new NosAdapter();
        }
    }

    /**
     * A BaseAdapter that draws each position as a row of up to seven ball images from the arrays
     * it captured, and reports the parsed uid as each row's id.
     */
    private class NosAdapter extends BaseAdapter {

        /**
         * The arrays and count are fixed when the adapter is created. A later load that replaces
         * the activity's arrays does not change what this adapter shows.
         */
        final String[] balls = MainActivity.this.balls, bpr = MainActivity.this.bpr, uid = MainActivity.this.uid;
        final boolean[] colorBool = MainActivity.this.colorBool;
        /**
         * The count is taken from balls alone; the other three arrays match it because
         * doInBackground allocates all four with the same size.
         */
        final int length = balls.length;

        @Override
        public int getCount() {
            return length;
        }

        @Override
        public Object getItem(int i) {
            // No item objects are provided; nothing shown here calls getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Parses the stored text id, so "42" becomes 42; the list passes this id to its click
            // listeners.
            return Long.valueOf(uid[i]);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled view is reused as is. Its highlight is set from colorBool, and each handled
            // case sets the visibility of all seven image slots, so no slot keeps a stale state.
            View row = null;
            // Holds the drawable resource id for each ball as it is looked up.
            int r;
            // A row is inflated only when the list has no recycled view to offer; it is inflated
            // without a parent.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.list_item,null);
            } else {
                row = view;
            }
            ImageView v1 = (ImageView) row.findViewById(R.id.view1);
            ImageView v2 = (ImageView) row.findViewById(R.id.view2);
            ImageView v3 = (ImageView) row.findViewById(R.id.view3);
            ImageView v4 = (ImageView) row.findViewById(R.id.view4);
            ImageView v5 = (ImageView) row.findViewById(R.id.view5);
            ImageView v6 = (ImageView) row.findViewById(R.id.view6);
            ImageView v7 = (ImageView) row.findViewById(R.id.view7);
            ((TextView) row.findViewById(R.id.uid)).setText(uid[i]);
            row.findViewById(R.id.row).setBackgroundColor(colorBool[i] ? Color.TRANSPARENT : Color.parseColor("#7d0afe"));

            // String.split drops trailing empty pieces, so "3;17;40" gives three numbers and
            // "3;17;" gives two. The number of pieces picks the switch case below.
            String[] no = balls[i].split(";");

            // The last ball of a set goes into the bonus slot (v7) when the row's type is a bonus set
            switch (no.length) {
                // Two numbers. For example, "5;12" with type "1b" puts b5 in v1 and b12 in v7, and
                // v2 stays gone; with any other type, b12 goes to v2 instead.
                case 2:
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.GONE);
                    v3.setVisibility(View.GONE);
                    v4.setVisibility(View.GONE);
                    v5.setVisibility(View.GONE);
                    v6.setVisibility(View.GONE);
                    v7.setVisibility(View.GONE);

                    // Each ball maps to a drawable named "b" plus its number, such as "b17";
                    // getIdentifier returns 0 when no drawable has that name.
                    r = getResources().getIdentifier("b"+no[0], "drawable", getPackageName());
                    v1.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[1], "drawable", getPackageName());
                    if (bpr[i].equals("1b")) {
                        v7.setVisibility(View.VISIBLE);
                        v7.setImageResource(r);
                        // Elevation is given in pixels, so the bonus image is raised by one pixel
                        // over its neighbours.
                        v7.setElevation(1);
                    }
                    else {
                        v2.setVisibility(View.VISIBLE);
                        v2.setImageResource(r);
                    }
                    break;
                // Three numbers; the bonus type code here is "2b". The pattern in each case is the
                // count minus one followed by "b".
                case 3:
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.GONE);
                    v4.setVisibility(View.GONE);
                    v5.setVisibility(View.GONE);
                    v6.setVisibility(View.GONE);
                    v7.setVisibility(View.GONE);

                    r = getResources().getIdentifier("b"+no[0], "drawable", getPackageName());
                    v1.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[1], "drawable", getPackageName());
                    v2.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[2], "drawable", getPackageName());
                    // For example, "4;9;30" with type "2b" shows b4 and b9 in v1 and v2, and b30
                    // in the bonus slot, while v3 stays gone.
                    if (bpr[i].equals("2b")) {
                        v7.setVisibility(View.VISIBLE);
                        v7.setImageResource(r);
                        v7.setElevation(1);
                    }
                    else {
                        v3.setVisibility(View.VISIBLE);
                        v3.setImageResource(r);
                    }
                    break;
                // Four numbers; the first three always fill v1 to v3, and the type code "3b"
                // decides where the fourth goes.
                case 4:
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                    v4.setVisibility(View.GONE);
                    v5.setVisibility(View.GONE);
                    v6.setVisibility(View.GONE);
                    v7.setVisibility(View.GONE);

                    r = getResources().getIdentifier("b"+no[0], "drawable", getPackageName());
                    v1.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[1], "drawable", getPackageName());
                    v2.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[2], "drawable", getPackageName());
                    v3.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[3], "drawable", getPackageName());
                    if (bpr[i].equals("3b")) {
                        v7.setVisibility(View.VISIBLE);
                        v7.setImageResource(r);
                        v7.setElevation(1);
                    }
                    else {
                        v4.setVisibility(View.VISIBLE);
                        v4.setImageResource(r);
                    }
                    break;
                // Five numbers; v1 to v4 are filled in order, and type "4b" sends the fifth to the
                // bonus slot instead of v5.
                case 5:
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                    v4.setVisibility(View.VISIBLE);
                    v5.setVisibility(View.GONE);
                    v6.setVisibility(View.GONE);
                    v7.setVisibility(View.GONE);

                    r = getResources().getIdentifier("b"+(no[0]), "drawable", getPackageName());
                    v1.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[1], "drawable", getPackageName());
                    v2.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[2], "drawable", getPackageName());
                    v3.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[3], "drawable", getPackageName());
                    v4.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[4], "drawable", getPackageName());
                    if (bpr[i].equals("4b")) {
                        v7.setVisibility(View.VISIBLE);
                        v7.setImageResource(r);
                        v7.setElevation(1);
                    }
                    else {
                        v5.setVisibility(View.VISIBLE);
                        v5.setImageResource(r);
                    }
                    break;
                // Six numbers; type "5b" moves the sixth from v6 to the bonus slot, and otherwise
                // v7 stays gone.
                case 6:
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                    v4.setVisibility(View.VISIBLE);
                    v5.setVisibility(View.VISIBLE);
                    v6.setVisibility(View.GONE);
                    v7.setVisibility(View.GONE);

                    r = getResources().getIdentifier("b"+no[0], "drawable", getPackageName());
                    v1.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[1], "drawable", getPackageName());
                    v2.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[2], "drawable", getPackageName());
                    v3.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[3], "drawable", getPackageName());
                    v4.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[4], "drawable", getPackageName());
                    v5.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[5], "drawable", getPackageName());
                    if (bpr[i].equals("5b")) {
                        v7.setVisibility(View.VISIBLE);
                        v7.setImageResource(r);
                        v7.setElevation(1);
                    }
                    else {
                        v6.setVisibility(View.VISIBLE);
                        v6.setImageResource(r);
                    }
                    break;
                // Seven numbers fill every slot, and the last always lands in v7 whatever the type
                // code is.
                case 7:
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                    v4.setVisibility(View.VISIBLE);
                    v5.setVisibility(View.VISIBLE);
                    v6.setVisibility(View.VISIBLE);
                    v7.setVisibility(View.VISIBLE);

                    r = getResources().getIdentifier("b"+no[0], "drawable", getPackageName());
                    v1.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[1], "drawable", getPackageName());
                    v2.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[2], "drawable", getPackageName());
                    v3.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[3], "drawable", getPackageName());
                    v4.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[4], "drawable", getPackageName());
                    v5.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[5], "drawable", getPackageName());
                    v6.setImageResource(r);
                    r = getResources().getIdentifier("b"+no[6], "drawable", getPackageName());
                    v7.setImageResource(r);
                    v7.setElevation(1);
                    break;
                // Any other count, such as one ball or eight, changes no slot's visibility or
                // image, so the row keeps whatever the view already showed.
                default:
                    break;
            }
            return row;
        }
    }

    /**
     * Builds a dialog with a set-type spinner; Update reloads the list filtered by the chosen set,
     * and Clear deletes that set from the database.
     */
    public void showPopMenu (View v) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_pop_menu);

        final Spinner spinner = (Spinner)dialog.findViewById(R.id.spinner);
        Button button = (Button)dialog.findViewById(R.id.btnUpdate);
        Button clear = (Button)dialog.findViewById(R.id.btnClear);

        // The order of these entries matters: a spinner position is used as the set number for
        // GetList and also picks the code passed to deleteAll. Position 0 is the prompt.
        ArrayList<String> spinnerItems = new ArrayList<>();

        spinnerItems.add("Select ball set");
        spinnerItems.add("1 + Bonus only");
        spinnerItems.add("2 No.s only");
        spinnerItems.add("2 + Bonus only");
        spinnerItems.add("3 No.s only");
        spinnerItems.add("3 + Bonus only");
        spinnerItems.add("4 No.s only");
        spinnerItems.add("4 + Bonus only");
        spinnerItems.add("5 No.s only");
        spinnerItems.add("5 + Bonus only");
        spinnerItems.add("6 No.s only");
        spinnerItems.add("6 + Bonus only");
        spinnerItems.add("All balls");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is only the prompt, so nothing is deleted and a toast asks for a
                // choice.
                if (spinner.getSelectedItemPosition() != 0) {

                    // Each position maps to a type code: odd positions give the count plus "b",
                    // where position 3 gives "2b". Even positions give the plain count, where
                    // position 4 gives "3", and position 12 gives "all".
                    switch (spinner.getSelectedItemPosition()) {
                        case 1:
                            dbHelper.deleteAll("1b");
                            // After deleting, a new MainActivity is started rather than reloading
                            // this list; the new instance runs its own first load.
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 2:
                            dbHelper.deleteAll("2");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 3:
                            dbHelper.deleteAll("2b");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 4:
                            dbHelper.deleteAll("3");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 5:
                            dbHelper.deleteAll("3b");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 6:
                            dbHelper.deleteAll("4");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 7:
                            dbHelper.deleteAll("4b");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 8:
                            dbHelper.deleteAll("5");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 9:
                            dbHelper.deleteAll("5b");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 10:
                            dbHelper.deleteAll("6");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 11:
                            dbHelper.deleteAll("6b");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        case 12:
                            dbHelper.deleteAll("all");
                            context.startActivity(new Intent(MainActivity.this, MainActivity.class));
                            dialog.dismiss();
                            break;
                        default:
                            Toast.makeText(context, "Please select ball set!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return;
                }
                Toast.makeText(context, "Please select ball set!", Toast.LENGTH_SHORT).show();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt at position 0 gets a toast, and the dialog stays open.
                if (spinner.getSelectedItemPosition() != 0) {
                    // The selection becomes the set number directly, so "3 + Bonus only" at
                    // position 5 calls getBalls(5).
                    int selection = spinner.getSelectedItemPosition();
                    switch (selection) {
                        case 1:
                            new GetList(selection).execute();
                            break;
                        case 2:
                            new GetList(selection).execute();
                            break;
                        case 3:
                            new GetList(selection).execute();
                            break;
                        case 4:
                            new GetList(selection).execute();
                            break;
                        case 5:
                            new GetList(selection).execute();
                            break;
                        case 6:
                            new GetList(selection).execute();
                            break;
                        case 7:
                            new GetList(selection).execute();
                            break;
                        case 8:
                            new GetList(selection).execute();
                            break;
                        case 9:
                            new GetList(selection).execute();
                            break;
                        case 10:
                            new GetList(selection).execute();
                            break;
                        case 11:
                            new GetList(selection).execute();
                            break;
                        case 12:
                            new GetList(selection).execute();
                            break;
                        default:
                            new GetList(0).execute();
                            break;
                    }
                    // The dialog closes as soon as the load is queued, and the list is replaced
                    // later when onPostExecute runs.
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please Select option!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With false, moveTaskToBack only acts if this activity is the root of its task.
        moveTaskToBack(false);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the activity, so the
        // activity and its current list stay alive; true allows this even when the activity is not
        // the task root.
        moveTaskToBack(true);
    }

}
