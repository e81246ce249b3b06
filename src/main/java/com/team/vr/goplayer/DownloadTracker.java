/*
 * Wraps ExoPlayer's download index, kept in the app's database through ExoDatabaseProvider, to
 * answer one question per channel URI: is a completed download stored under that URI's string? The
 * constructor opens the index once, and each isDownloaded call then does a single lookup.
 */
package com.team.vr.goplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;

import java.io.IOException;

/**
 * Answers whether a channel's URI is held as a completed download in ExoPlayer's download index.
 * Downloads are keyed by their URI string.
 */
public class DownloadTracker {
    /**
     * Told when a download's state changes.
     */
    public interface DownloadListener {
        void onDownloadStateChanged();
    }

    private final DefaultDownloadIndex downloadIndex;

    public DownloadTracker(Context context) {
        downloadIndex = new DefaultDownloadIndex(new ExoDatabaseProvider(context));
    }
    /**
     * A download that is missing, not yet completed, or unreadable counts as not downloaded.
     */
    public boolean isDownloaded(Uri uri) {
        try {
            // The key must equal the id the download was stored under. PlaylistTest stores its
            // download with uri.toString() as the request id, so this same string finds it.
            Download download = downloadIndex.getDownload(uri.toString());
            // Queued, downloading, stopped, failed and removing states all return false, because
            // only STATE_COMPLETED counts.
            return download != null && download.state == Download.STATE_COMPLETED;
        } catch (IOException e) {
            return false;
        }
    }
}
