package com.jalnoria.eber;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a pickup suggestion. It takes the field's text as the pickup address, then
 * fetches the tapped place.
 */
class DestinationPickupItemClickListener implements
        AdapterView.OnItemClickListener {
    final DestinationSelectionActivity activity;

    DestinationPickupItemClickListener(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.hideKeyboard();
        activity.setPickupAddress(activity.etPickupAddress.getText().toString());
        String selectedPlaceId = activity.suggestionAdapter.getPlaceIdAt(position);
        // 1 marks the pickup address
        activity.selectPlace(selectedPlaceId, 1);
    }
}
