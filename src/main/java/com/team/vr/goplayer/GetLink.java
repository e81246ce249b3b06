/*
 * A pass-through activity. It reads the URI from its intent data, builds a user agent from a
 * WebView's default agent string and picks the player class by scheme. It then starts that player
 * with "link" and "uagent" extras and finishes in the same onCreate.
 */
package com.team.vr.goplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.exoplayer2.util.Util;

/**
 * Started by a channel row with the channel's URI as data. Hands the URI to the player as
 * showPlayUrlDialog does (rtmp and rtsp to PlayerF, the rest to PlayerActivity) and finishes.
 */
public class GetLink extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getData().toString();
        // MainActivity must already have set its app context. A WebView is created here only to
        // read the system's default agent string.
        String userAgent = Util.getUserAgent(MainActivity.getAppContext(), new WebView(MainActivity.getAppContext()).getSettings().getUserAgentString());
        Bundle bundle = new Bundle();
        bundle.putString("link", url);
        bundle.putString("uagent", userAgent);
        boolean streaming = url.matches("rtmp://.*") || url.matches("rtsp://.*");
        Intent playerIntent = new Intent(this, streaming ? PlayerF.class : PlayerActivity.class);
        playerIntent.putExtras(bundle);
        startActivity(playerIntent);
        finish();
    }
}
