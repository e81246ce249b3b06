/*
 * Covers the favourites store that MainActivity keeps as one '|'-joined preference string. It
 * tests the stars on channel rows, the strip on the main screen, the clear entry and the separate
 * favourites screen. The key is each channel's image value, so a row with a full image URL stores
 * that URL and a row with a short name stores the name.
 */
package com.team.vr.goplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesTest extends AppTest {
    /**
     * The second group's first row has a full image URL, so that whole URL is its key.
     */
    private static final String PHIM_KEY = SERVER + "vtv1.png";

    @Test
    public void starsAddEachKeyOnceNewestFirstAndLongPressRemoves() {
        MainActivity activity = startMain(SERVER + "list1.json").get();
        ExpandableListView list = loadedList(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View vtv1 = adapter.getChildView(0, 0, false, null, list);
        View phim = adapter.getChildView(1, 0, false, null, list);
        // Starring vtv1, then the other row, then vtv1 again keeps one copy of each with the
        // latest addition first. The third click neither duplicates vtv1 nor moves it to the
        // front.
        vtv1.findViewById(R.id.download_button).performClick();
        phim.findViewById(R.id.download_button).performClick();
        vtv1.findViewById(R.id.download_button).performClick();
        assertEquals(PHIM_KEY + "|vtv1", activity.getLoveChannels());

        RecyclerView strip = activity.findViewById(R.id.tv_recycler_list);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(PHIM_KEY, nameAt(strip, 0));
        assertEquals("vtv1", nameAt(strip, 1));
        // itemAt binds a fresh holder on each call, so this long press uses the listener bound for
        // position 0's key.
        itemAt(strip, 0).performLongClick();
        assertEquals("vtv1", activity.getLoveChannels());
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void clearFavouritesAsksThenEmptiesTheStore() {
        // Seeded before start, so the strip already has entries when the clear is confirmed.
        prefs("myListChannel").edit().putString("loveChannel", "vtv1|vtv2").commit();
        MainActivity activity = startMain(SERVER + "list1.json").get();
        selectDrawerEntry(activity, R.id.nav_del_love);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(activity.getLoveChannels());
        // An empty store hides the strip entirely, not just its items.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recycler_list).getVisibility());
        // Also when no playlist was loaded this session.
        prefs("myListChannel").edit().putString("loveChannel", "vtv1").commit();
        MainActivity unloaded = startMain(null).get();
        selectDrawerEntry(unloaded, R.id.nav_del_love);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(unloaded.getLoveChannels());
    }

    @Test
    public void favouritesScreenListsTheStoredOnesNewestFirst() {
        prefs("myListChannel").edit().putString("loveChannel", "vtv2|vtv1").commit();
        MainActivity activity = startMain(null).get();
        selectDrawerEntry(activity, R.id.nav_love);
        LoveChannelActivity screen = Robolectric.buildActivity(LoveChannelActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // LoveChannelActivity sets a bare RecyclerView as its content, so it is the content view's
        // only child.
        RecyclerView loveList = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, loveList.getAdapter().getItemCount());
        // Stored order is kept, so the first stored key becomes the first row.
        assertEquals("vtv2", nameAt(loveList, 0));
    }

    private static View itemAt(RecyclerView strip, int position) {
        RecyclerView.Adapter adapter = strip.getAdapter();
        // The holder is created and filled directly, so the test needs no laid-out RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
    private static String nameAt(RecyclerView strip, int position) {
        return ((TextView) itemAt(strip, position).findViewById(R.id.love_name)).getText().toString();
    }
}
