/*
 * Drives MainActivity's playlist handling against files served at SERVER. It tests loading and
 * merging several stored playlists, each row's star and icon, and adding a URL through the add
 * dialog. It also tests the default-list offer when codeCountry is set, the network checks that
 * stop loading, and clearing the stored list. Stored playlist URLs live in one '|'-joined
 * preference, newest first.
 */
package com.team.vr.goplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlaylistTest extends AppTest {
    /**
     * The URL stored when the default offer is accepted or the bare site address is entered.
     */
    private static final String DEFAULT_LIST = "http://channels.example/default.json";

    @Test
    public void loadMergesGroupsAndSkipsBadPlaylists() throws Exception {
        Uri downloaded = Uri.parse(SERVER + "tone.wav");
        // A completed download is stored under the served file's URL before start. Its arguments
        // after the state are start time 0, update time 0, content length 100, stop reason 0 and
        // failure reason 0. So the row linking that file shows ic_star_down, while the others show
        // ic_star.
        new DefaultDownloadIndex(new ExoDatabaseProvider(RuntimeEnvironment.getApplication())).putDownload(
                new Download(new DownloadRequest.Builder(downloaded.toString(), downloaded).build(),
                        Download.STATE_COMPLETED, 0, 0, 100, 0, 0));
        // The middle URL is not served. Loading must skip it and still read the third playlist.
        MainActivity activity = startMain(SERVER + "list1.json|" + SERVER + "missing.json|" + SERVER + "list2.json").get();
        ExpandableListView list = loadedList(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The progress overlay is hidden once loading ends.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_root).getVisibility());
        // list2's VTV joins list1's; its group with an unknown key ends that playlist.
        assertEquals(2, adapter.getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // Group and child titles are checked with the leading spaces and prefix the adapter adds.
        assertEquals(" VTV", ((TextView) adapter.getGroupView(0, true, null, list)).getText().toString());
        assertEquals(4, adapter.getChildrenCount(0));
        View vtv1 = adapter.getChildView(0, 0, false, null, list);
        View vtv2 = adapter.getChildView(0, 1, false, null, list);
        View phim = adapter.getChildView(1, 0, false, null, list);
        View vtv3 = adapter.getChildView(0, 2, false, null, list);
        View vtv4 = adapter.getChildView(0, 3, false, null, list);
        assertEquals("   KÊNH: VTV1", ((TextView) vtv1.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(R.drawable.ic_star_down, starOf(vtv1));
        assertEquals(R.drawable.ic_star, starOf(phim));
        // Icons: "vtv1" -> url_images + vtv1.png, "" or none -> nopic.png, a full URL as it is;
        // "vtv3" names no served file.
        waitFor(() -> iconOf(vtv1) != null && iconOf(vtv2) != null && iconOf(vtv4) != null && iconOf(phim) != null);
        // Picasso loads on its own threads, so the wait above polls until every icon with a served
        // file is set. This further pause gives the vtv3 request time to fail, so its null icon is
        // not just a load still pending.
        idle(200);
        assertNull(iconOf(vtv3));
    }

    @Test
    public void addUrlPrependsToTheStoredListAndRestarts() {
        MainActivity activity = startMain(SERVER + "list1.json").get();
        // An empty entry with codeCountry unset leaves the stored list alone and does not restart.
        enterUrl(activity, "", AlertDialog.BUTTON_POSITIVE);
        assertEquals(SERVER + "list1.json", activity.getChannelListUrl());
        assertFalse(activity.isFinishing());
        // A new URL goes in front of the stored ones. The activity then starts a fresh
        // MainActivity and finishes.
        enterUrl(activity, SERVER + "list2.json", AlertDialog.BUTTON_POSITIVE);
        assertEquals(SERVER + "list2.json|" + SERVER + "list1.json", activity.getChannelListUrl());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeCountryOffersTheDefaultListAndTheFindPage() {
        // With codeCountry set, an empty store leads to the default-list offer.
        prefs("myCountry").edit().putBoolean("codeCountry", true).commit();
        MainActivity activity = startMain(null).get();
        // With nothing stored, onCreate offers the default list.
        AlertDialog offer = dialog();
        assertTrue(message(offer).startsWith("Bạn có muốn"));
        // Declining stores nothing.
        click(offer, AlertDialog.BUTTON_NEGATIVE);
        assertNull(activity.getChannelListUrl());
        // A blank entry offers it again; "Đồng ý" stores it and restarts.
        enterUrl(activity, "", AlertDialog.BUTTON_POSITIVE);
        assertNotSame(offer, dialog());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(DEFAULT_LIST, activity.getChannelListUrl());
        assertTrue(activity.isFinishing());
        // The bare site address stands for the default list.
        enterUrl(activity, "playlists.example", AlertDialog.BUTTON_POSITIVE);
        // The default URL is prepended again, and the duplicate is kept rather than removed.
        assertEquals(DEFAULT_LIST + "|" + DEFAULT_LIST, activity.getChannelListUrl());
        shadowOf(activity).clearNextStartedActivities();
        // The neutral button opens the same find page that the drawer's find entry opens under
        // codeCountry.
        enterUrl(activity, "", AlertDialog.BUTTON_NEUTRAL);
        assertEquals("https://www.listsearch.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void failingNetworkChecksShowTheirDialogAndLoadNothing() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, start shows the connection dialog and the list gets no adapter,
        // so nothing was loaded.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity offline = startMain(SERVER + "list1.json").get();
        assertTrue(message(dialog()).startsWith("Ứng dụng không thể kết nối mạng"));
        assertNull(((ExpandableListView) offline.findViewById(R.id.tv_list)).getExpandableListAdapter());

        shadowOf(manager).setActiveNetworkInfo(network);
        // Setting http.proxyHost leads to the proxy dialog and again no adapter. The finally block
        // clears the property so later tests start without it.
        System.setProperty("http.proxyHost", "proxy.invalid");
        try {
            MainActivity proxied = startMain(SERVER + "list1.json").get();
            assertTrue(message(dialog()).contains("thông qua Proxy"));
            assertNull(((ExpandableListView) proxied.findViewById(R.id.tv_list)).getExpandableListAdapter());
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void clearLibraryRemovesTheListAfterConfirming() {
        MainActivity activity = startMain(SERVER + "list1.json").get();
        selectDrawerEntry(activity, R.id.nav_del);
        // Opening the entry alone changes nothing; only the positive button clears the list.
        assertEquals(SERVER + "list1.json", activity.getChannelListUrl());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(activity.getChannelListUrl());
        // With no list stored, the empty label shows and the list is hidden but still keeps its
        // layout space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.section_label).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_list).getVisibility());
    }

    private static void enterUrl(MainActivity activity, String url, int button) {
        activity.findViewById(R.id.add_tv).performClick();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        click(dialog, button);
    }
    private static int starOf(View row) {
        // Compares the star's resource id, which Robolectric records on drawables it creates from
        // resources.
        return shadowOf(((ImageView) row.findViewById(R.id.download_button)).getDrawable()).getCreatedFromResId();
    }
    private static Object iconOf(View row) {
        return ((ImageView) row.findViewById(R.id.imageC)).getDrawable();
    }
}
