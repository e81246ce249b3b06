/*
 * Shared base for the Robolectric tests. It seeds SharedPreferences, starts MainActivity through a
 * full setup, and steps the main looper while real background threads fetch from the local HTTP
 * server at SERVER. waitFor pairs real sleeps with looper steps, because loads run off the main
 * thread but post their results to it.
 */
package com.team.vr.goplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ExpandableListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs MainActivity as the app does; the server stand-in (stubs/server) must be listening on
 * url_update.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every served URL in the tests, including the stored playlist URLs, is built from this host
     * and port.
     */
    static final String SERVER = "http://localhost:8765/";

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    /** Stores the '|'-joined playlist URLs (none when null) and starts MainActivity. */
    static ActivityController<MainActivity> startMain(String playlists) {
        // commit, not apply, so the value is written before MainActivity reads it in onCreate. A
        // null value removes the key, leaving no stored playlists.
        prefs("myListChannel").edit().putString("listChannel", playlists).commit();
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
    /** Lets the main looper and background threads run until the condition holds, 10 s at most. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // 1000 rounds of 10 ms give the 10-second limit; time spent evaluating the condition
            // itself is not counted.
            assertTrue("timed out", i < 1000);
            idle(10);
        }
    }
    static void idle(long millis) {
        try {
            // The real sleep lets worker threads progress. The looper step then runs whatever they
            // posted and advances the looper clock by the same amount.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
    /** The channel list once the stored playlists have loaded. */
    static ExpandableListView loadedList(MainActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.tv_list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }
    static void selectDrawerEntry(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }
    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click posted, such as a dismiss or a new dialog, before the test checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
