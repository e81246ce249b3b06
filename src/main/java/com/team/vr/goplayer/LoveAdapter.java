/*
 * Binds a list of ListItem keys to love_item rows. Each bind derives the icon URL from the key,
 * loads it with Picasso and sets the key as the label. The list is held by reference: its owner
 * edits it and then calls refresh. A long press only passes the row's key to
 * MainActivity.removeLoveChannel.
 */
package com.team.vr.goplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The favourites strip: each item shows the channel's icon and key. A long press removes that
 * favourite through MainActivity.
 */
public class LoveAdapter extends RecyclerView.Adapter<LoveAdapter.ViewHolder> {
    /**
     * The list is not copied, so the adapter sees later edits to it, but it redraws only after
     * refresh.
     */
    private final List<ListItem> channels;
    private final MainActivity mainActivity;

    public LoveAdapter(List<ListItem> channels, Context context) {
        this.channels = channels;
        // Throws ClassCastException for any other context; populateLoveChannels catches it.
        this.mainActivity = (MainActivity) context;
    }
    /**
     * Shows the list's current content.
     */
    public void refresh() {
        // Every row is rebound, because the adapter is not told which positions changed.
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.love_item, parent, false));
    }
    /**
     * The icon follows bindView's rule: an empty key uses nopic.png, one holding "//" past its
     * first character is a full URL, any other becomes url_images + key + ".png".
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String channel = channels.get(position).getChannel();
        String images = mainActivity.getString(R.string.url_images);
        String imgUrl = channel.matches("") ? images + "nopic.png"
                : channel.indexOf("//") > 0 ? channel : images + channel + ".png";
        Picasso.with(mainActivity).load(imgUrl).into(holder.icon);
        holder.name.setText(channel);
        // Each bind sets a new listener, replacing the one from the view's previous position. A
        // recycled view therefore removes the key it currently shows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mainActivity.removeLoveChannel(channel);
                return true;
            }
        });
    }
    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Looks up the two child views once per inflated row, so binds skip findViewById.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.love_icon);
            name = view.findViewById(R.id.love_name);
        }
    }
}
