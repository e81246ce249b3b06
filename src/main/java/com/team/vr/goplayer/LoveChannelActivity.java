/*
 * Builds its list from MainActivity.currentActivity rather than reading storage itself. The
 * '|'-joined string from getLoveChannels is split into ListItems in stored order and shown in a
 * RecyclerView built in code. The adapter gets that MainActivity as its context, so a long press
 * acts on it.
 */
package com.team.vr.goplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Lists the stored favourites, newest first, with the strip's item view. Opened from
 * MainActivity's drawer, whose instance reads the store and handles a long press.
 */
public class LoveChannelActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentActivity must be a MainActivity at this point, or the cast throws.
        MainActivity mainActivity = (MainActivity) MainActivity.currentActivity;
        List<ListItem> channels = new ArrayList<>();
        if (mainActivity.getLoveChannels() != null) {
            // StringTokenizer skips empty tokens, so "a||b" gives two items and an empty string
            // gives none.
            StringTokenizer st = new StringTokenizer(mainActivity.getLoveChannels(), "|");
            while (st.hasMoreTokens()) {
                channels.add(new ListItem(st.nextToken()));
            }
        }
        RecyclerView loveList = new RecyclerView(this);
        loveList.setLayoutManager(new LinearLayoutManager(this));
        loveList.setAdapter(new LoveAdapter(channels, mainActivity));
        setContentView(loveList);
    }
}
