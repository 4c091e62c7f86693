package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import app.prayer.AppUtils;
import data.VerseLoader;
import server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs, each test starts with a fresh install (no
 * open database, default consent, mounted storage), and helpers start screens as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SearchRecorder.class)
public abstract class AppTest {
    /** Robolectric has no search bar: this keeps what a screen started a search with. */
    @Implements(SearchManager.class)
    public static class SearchRecorder {
        /**
         * These are static, so what one shadow records is visible to the test. freshInstall clears
         * appData before each test.
         */
        static ComponentName from;
        static Bundle appData;

        @Implementation
        protected void startSearch(String query, boolean select, ComponentName launch, Bundle data, boolean global) {
            from = launch;
            appData = data;
        }
    }

    @Before
    public void freshInstall() throws Exception {
        // One server for the whole run, on a free port; the setting points the app at it.
        if (System.getProperty("coranfrancais.server") == null) {
            StandInServer server = new StandInServer(0, new File("stubs/server"));
            server.start();
            System.setProperty("coranfrancais.server", "http://localhost:" + server.getPort());
        }
        // The cached queries are cleared so that no test sees static state left behind by an
        // earlier one.
        SearchRecorder.appData = null;
        AppUtils.queries = null;
        VerseLoader.queries = null;
        // Each test starts with consent not required.
        ConsentInformation.setState(ConsentInformation.ConsentStatus.NOT_REQUIRED, true);
        // Storage is mounted so that writes to the external files directory, used by the audio
        // files, can work.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static HttpServer dropping;

    /** An address on this machine whose answer breaks off after a few bytes, as a dropped connection does. */
    protected static String droppedDownload(String file) throws IOException {
        if (dropping == null) {
            // This server is loopback only, on a free port. It is created once and reused by later
            // calls.
            dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            dropping.createContext("/", exchange -> {
                // Length 0 means a chunked body. The handler writes 100 bytes and then throws, so
                // the client receives a body that breaks off.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[100]);
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            });
            dropping.start();
        }
        return "http://localhost:" + dropping.getAddress().getPort() + "/audio/" + file;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, letting background tasks go on meanwhile. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 600 rounds of 50 ms, about 30 seconds, and then the assertion
        // below fails.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle lets callbacks posted as the work finished run before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the main screen from the launcher intent and waits for its first load. */
    protected static CoranActivity startMain() throws InterruptedException {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return startMain(launch);
    }

    protected static CoranActivity startMain(Intent intent) throws InterruptedException {
        CoranActivity main = Robolectric.buildActivity(CoranActivity.class, intent).setup().get();
        // Loading is done when mDbTask is cleared and the config task either never started or has
        // finished.
        waitFor(() -> main.mDbTask == null && (main.mLeerConfigtask == null
                || main.mLeerConfigtask.getStatus() == AsyncTask.Status.FINISHED));
        return main;
    }

    /** Loads the data as a first start does, and returns to a state where screens can be started. */
    protected static void loadData() throws InterruptedException {
        startMain();
    }

    /** The screen the given one started last, created and resumed as Android would. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // The started class name is the failure message, so a wrong screen is named in the report.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
