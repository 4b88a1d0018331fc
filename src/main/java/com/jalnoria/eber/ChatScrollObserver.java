/*
 * Keeps the chat list scrolled as new messages arrive, using the activity's adapter and recycler
 * view together with the list's layout manager.
 */
package com.jalnoria.eber;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class ChatScrollObserver extends RecyclerView.AdapterDataObserver {

    final ChatActivity activity;
    final LinearLayoutManager layoutManager;

    ChatScrollObserver(ChatActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        int messageCount = activity.adapter.getItemCount();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // -1 means no row is fully visible, as on first load. Example: with 10 messages, an insert
        // at 9 while row 8 was the last fully visible row goes to position 9. Otherwise the list
        // jumps to the last message, index messageCount - 1.
        if (lastVisiblePosition == -1 || (positionStart >= messageCount - 1
                && lastVisiblePosition == positionStart - 1)) {
            activity.recyclerView.scrollToPosition(positionStart);
        } else {
            activity.recyclerView.scrollToPosition(messageCount - 1);
        }
    }
}
