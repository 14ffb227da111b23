package com.lorlato.quickpickapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher does, with Robolectric as its host: every launcher activity of the
 * manifest is started and a picture of its window is saved to target/. Rows given as
 * -Drows="3;17;42:3,5;9:1b" (numbers:set type, comma-separated) are stored first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Lets the background part of every AsyncTask started so far end. */
    static void finishBackground() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
    }

    /** Lets every AsyncTask started so far end, then runs their onPostExecute. */
    static void finishTasks() throws Exception {
        finishBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the latest alert dialog, as a user answers it, and runs what it posts. */
    static void answerDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a clear button twice: Cancel keeps the stored sets, Delete empties them and opens the
     * list screen.
     */
    static void clearAfterConfirmation(Activity activity, int buttonId, int stored) {
        DbHelper dbHelper = new DbHelper(activity);
        activity.findViewById(buttonId).performClick();
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(stored, dbHelper.getBalls(12).getCount());

        activity.findViewById(buttonId).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, dbHelper.getBalls(12).getCount());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String row : System.getProperty("rows", "").split(",")) {
            if (row.contains(":")) {
                new DbHelper(app).addballs(row.split(":")[0], row.split(":")[1]);
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClass(app, type)).setup().get();
            finishTasks();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + type.getSimpleName() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + type.getName() + ", picture in target/" + type.getSimpleName() + ".png");
        }
    }
}
