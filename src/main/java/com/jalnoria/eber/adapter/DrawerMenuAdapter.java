/*
 * Builds the navigation drawer rows from two resource arrays, one of title strings and one of icon
 * drawables, read at the same index. The row count comes from the titles array, and each title
 * index is also read from the icons array.
 */
package com.jalnoria.eber.adapter;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.utils.AppPreferences;

public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TypedArray titles;
    private final TypedArray icons;
    private final MainDrawerActivity activity;
    private final AppPreferences sessionStore;


    /**
     * Both TypedArrays are kept for the adapter's lifetime and read again on every bind.
     */
    public DrawerMenuAdapter(MainDrawerActivity activity) {
        titles = activity.getResources()
                .obtainTypedArray(R.array.drawer_menu_item);
        icons = activity.getResources()
                .obtainTypedArray(R.array.drawer_menu_icons);
        this.activity = activity;
        sessionStore = AppPreferences.getInstance(activity);
    }

    @Override
    public int getItemCount() {
        return titles.length();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a DrawerViewHolder.
        DrawerViewHolder drawerViewHolder = (DrawerViewHolder) holder;
        drawerViewHolder.title.setText(titles.getString(position));
        // Falls back to 0 when the entry is not a resource reference, and that leaves the
        // ImageView with no drawable.
        drawerViewHolder.icon.setImageResource(icons.getResourceId(position, 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drawer, parent, false);
        return new DrawerViewHolder(itemView);

    }

    protected class DrawerViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView title;
        ImageView icon;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvDrawerItemTitle);
            icon = itemView.findViewById(R.id.ivDrawerItemIcon);
        }
    }
}
