/*
 * An immutable holder of one favourite's key, read by LoveAdapter when it binds a row.
 */
package com.team.vr.goplayer;

/**
 * One stored favourite: the channel's key, its JSON "image" value.
 */
public class ListItem {
    private final String channel;

    public ListItem(String channel) {
        this.channel = channel;
    }
    public String getChannel() {
        return channel;
    }
}
