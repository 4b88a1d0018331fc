/*
 * Receives tap and long-press events with the item view and its adapter position.
 */
package com.jalnoria.eber.listeners;

import android.view.View;

public interface RecyclerItemClickListener {
    public void onItemClick(View view, int position);

    public void onItemLongClick(View view, int position);
}
