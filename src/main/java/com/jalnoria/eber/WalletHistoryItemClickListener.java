/*
 * Turns a tap on a wallet history row into opening the matching entry's detail; long presses are
 * ignored.
 */
package com.jalnoria.eber;

import android.view.View;

class WalletHistoryItemClickListener implements com.jalnoria.eber.listeners.RecyclerItemClickListener {
    final  com.jalnoria.eber.WalletHistoryActivity activity;

    WalletHistoryItemClickListener( com.jalnoria.eber.WalletHistoryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes walletHistories directly, so that list must stay in the same order
        // as the rows the adapter shows.
        activity.openWalletDetail(activity.walletHistories.get(position));
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
