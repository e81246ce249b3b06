/*
 * Builds a fresh SimpleExoPlayer in every onStart from the intent's extras. It attaches the player
 * to the layout's PlayerView, registers itself for errors and starts playback. onStop releases the
 * player, so returning to the screen starts the media again from the beginning. The player field
 * is protected so PlayerF inherits it and tests can read it.
 */
package com.team.vr.goplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Plays the "link" extra with ExoPlayer, sending the "uagent" extra as the HTTP user agent. The
 * player lives from onStart to onStop; a playback error shows a toast.
 */
public class PlayerActivity extends AppCompatActivity implements Player.Listener {
    protected SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
    }
    @Override
    public void onStart() {
        super.onStart();
        String userAgent = getIntent().getStringExtra("uagent");
        // DefaultDataSourceFactory sends the given user agent on HTTP requests, and
        // DefaultMediaSourceFactory chooses the media source type from the item's URI.
        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSourceFactory(this, userAgent)))
                .build();
        player.addListener(this);
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("link")));
        player.prepare();
        // play only sets playWhenReady; playback begins once prepare has loaded the item.
        player.play();
    }
    @Override
    public void onStop() {
        super.onStop();
        // The field keeps the released instance until the next onStart replaces it.
        player.release();
    }
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // After an error the player stops and the activity stays open; PlayTest checks that it is
        // not finishing.
        Toast.makeText(this, "Không thể phát: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
