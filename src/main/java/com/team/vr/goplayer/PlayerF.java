package com.team.vr.goplayer;

/**
 * The player for rtmp:// and rtsp:// links. ExoPlayer's RTSP module plays rtsp; its RTMP
 * extension is not served, so an rtmp link ends in PlayerActivity's error toast.
 */
public class PlayerF extends PlayerActivity {
}
