/*
 * Checks MainActivity's drawer and menu actions through the intents they start and the dialogs
 * they show. It also covers the back-key rules and the ads counter kept in SharedPreferences. Each
 * test starts with no stored playlist, so no channel list is loaded and only the activity's own
 * state is exercised.
 */
package com.team.vr.goplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {
    @Test
    public void drawerEntriesOpenTheirPages() {
        MainActivity activity = startMain(null).get();
        selectDrawerEntry(activity, R.id.nav_find);
        assertEquals("https://www.playlists.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // codeCountry is read at the time of the click, so changing it between two selections
        // switches which find page opens.
        prefs("myCountry").edit().putBoolean("codeCountry", true).commit();
        selectDrawerEntry(activity, R.id.nav_find);
        assertEquals("https://www.listsearch.example", shadowOf(activity).getNextStartedActivity().getDataString());

        selectDrawerEntry(activity, R.id.nav_face);
        assertEquals("https://www.facebook.com/Example-Page-100000000000000/", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        selectDrawerEntry(activity, R.id.nav_face);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/Example-Page-100000000000000/",
                shadowOf(activity).getNextStartedActivity().getDataString());

        selectDrawerEntry(activity, R.id.policy);
        // Robolectric only records started intents, so the intent is replayed to build a real
        // Policy instance.
        Policy policy = Robolectric.buildActivity(Policy.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The content view's first child is Policy's ScrollView, and its first child is the
        // TextView.
        TextView policyText = (TextView) ((ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(policyText.getText().toString().contains("quảng cáo"));
    }

    @Test
    public void aboutShareAndOldVersionDialogs() {
        MainActivity activity = startMain(null).get();
        // No older package: no removal offer.
        assertNull(dialog());
        selectDrawerEntry(activity, R.id.nav_info);
        AlertDialog about = dialog();
        assertTrue(message(about).contains("Phiên bản: 1.1.0.3"));
        // The options-menu info item must open a new dialog with the same version text, not bring
        // back the drawer's dialog.
        shadowOf(activity).clickMenuItem(R.id.info);
        assertNotSame(about, dialog());
        assertTrue(message(dialog()).contains("Phiên bản: 1.1.0.3"));

        // shareApp is public and called directly. The chooser wraps the share intent, and only the
        // start of its text is checked.
        activity.shareApp();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Cùng tải ứng dụng GO TV"));

        String old = "com.team.vr.letgomediaplayer";
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registering an activity under the older package makes it count as installed. The next
        // start then offers its removal, and the positive button starts ACTION_DELETE for that
        // package.
        packages.addActivityIfNotPresent(new ComponentName(old, old + ".MainActivity"));
        MainActivity withOld = startMain(null).get();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent uninstall = shadowOf(withOld).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + old, uninstall.getDataString());
    }

    @Test
    public void secondBackWithinTwoSecondsClosesTheDrawerOrLeaves() {
        MainActivity activity = startMain(null).get();
        // The first back press only shows the toast, and onKeyDown returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals("Nhấn back 2 lần để thoát app", ShadowToast.getTextOfLatestToast());
        // Waiting past two seconds makes the next press a first press again, so it does not finish
        // the activity.
        idle(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once. A back press then closes it
        // without finishing, and the press after that, still within two seconds of the earlier
        // ones, finishes the activity.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Nothing draws here, so the closing slide is stepped by hand.
        for (int i = 0; i < 25; i++) {
            drawer.computeScroll();
            idle(20);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumesAfterTheFirstCycleTheAdsCounter() {
        ActivityController<MainActivity> controller = startMain(null);
        // Each pause and resume cycle advances numVAds from the value setup left. After 7 it wraps
        // to 1, so nine cycles read 1 to 7 and then 1, 2.
        int[] expected = {1, 2, 3, 4, 5, 6, 7, 1, 2};
        for (int count : expected) {
            controller.pause().resume();
            assertEquals(count, prefs("mySAds").getInt("numVAds", -1));
        }
    }
}
