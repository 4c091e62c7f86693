/*
 * Starts the app's launcher screen under Robolectric against a local server created on port 8089
 * from the stubs/server directory. It waits for the screen's startup work, then prints the visible
 * texts and saves a picture of the screen. The wait loop polls the activity's database and
 * configuration tasks while idling the main looper, so results those tasks post reach the views
 * before they are read. The server is stopped in the finally block whatever happens once it has
 * started.
 */
package com.dalbevex.android.coranfrancais;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app, not a test of it: run with `mvn -q test -Dtest=Launcher`. Starts the stand-in
 * server, launches the manifest's launcher intent under Robolectric, lets the first load finish,
 * prints the texts the main screen shows and saves its picture to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(8089, new File("stubs/server"));
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            CoranActivity activity = Robolectric.buildActivity(CoranActivity.class, launch).setup().get();
            // The loop runs at most 600 rounds of 100 ms, about a minute. It continues while
            // mDbTask is set, or while mLeerConfigtask exists and has not finished. && binds
            // tighter than ||, so a null config task counts as done.
            for (int i = 0; i < 600 && (activity.mDbTask != null || activity.mLeerConfigtask != null
                    && activity.mLeerConfigtask.getStatus() != android.os.AsyncTask.Status.FINISHED); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // One more idle runs the messages posted as the last task finished.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            print(root);
            // The bitmap takes the decor view's laid-out size; createBitmap throws if either size
            // is zero.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/main-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
