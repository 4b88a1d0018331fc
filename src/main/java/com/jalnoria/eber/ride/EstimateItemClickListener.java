/*
 * Item listener for MapFragment's vehicle estimate list: a tap selects the vehicle at that
 * position using the trip's current price type, and a long press shows that vehicle's info.
 */
package com.jalnoria.eber.ride;

import android.view.View;

import com.jalnoria.eber.listeners.RecyclerItemClickListener;
import com.jalnoria.eber.models.singleton.CurrentTrip;

class EstimateItemClickListener implements RecyclerItemClickListener {
    final MapFragment owner;

    EstimateItemClickListener(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A negative position such as -1 is ignored.
        if (position >= 0) {
            this.owner.selectVehicle(position, CurrentTrip.getInstance().getVehiclePriceType(), false);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Long presses use the same rule, so a negative position never reaches showVehicleInfo.
        if (position >= 0) {
            this.owner.showVehicleInfo(position);
        }
    }
}
