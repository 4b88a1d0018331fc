/*
 * Handles a tap on a package row by clearing every package's selection and then selecting the row
 * at the position captured when it was bound.
 */
package com.jalnoria.eber.adapter;

import android.view.View;

class PackageClickListener implements View.OnClickListener {
    final PackageAdapter owner;
    final int position;

    PackageClickListener(PackageAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.clearSelection();
        owner.selectPosition(position);
    }
}
