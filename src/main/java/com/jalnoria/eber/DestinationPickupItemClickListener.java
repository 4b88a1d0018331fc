package com.jalnoria.eber;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a pickup suggestion. It re-runs the pickup search with the field's current
 * text, then selects the tapped place.
 */
class DestinationPickupItemClickListener implements
        AdapterView.OnItemClickListener {
    final DestinationSelectionActivity activity;

    DestinationPickupItemClickListener(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.hideKeyboard();
        activity.searchPlaces(activity.pickupEdit.getText().toString());
        String selectedPlaceId = activity.suggestionAdapter.getItem(i);
        // 1 marks the pickup address
        activity.selectPlace(selectedPlaceId, 1);
    }
}
