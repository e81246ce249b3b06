/*
 * Creates the one DownloadTracker in onCreate, before any activity starts. getDownloadTracker then
 * hands out that same instance on every call.
 */
package com.team.vr.goplayer;

import android.app.Application;

/**
 * The manifest's application class. Holds the one DownloadTracker that the channel list reads.
 */
public class TVApplication extends Application {
    private DownloadTracker downloadTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadTracker = new DownloadTracker(this);
    }
    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }
}
