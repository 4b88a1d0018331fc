package com.jalnoria.eber;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a drop suggestion. It takes the field's text as the drop address, then
 * fetches the tapped place.
 */
class DestinationDropItemClickListener implements
        AdapterView.OnItemClickListener {
    final DestinationSelectionActivity activity;

    DestinationDropItemClickListener(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.hideKeyboard();
        activity.setDestinationAddress(activity.etDestinationAddress.getText().toString());
        String selectedPlaceId = activity.suggestionAdapter.getPlaceIdAt(position);
        // 2 marks the drop address
        activity.selectPlace(selectedPlaceId, 2);
    }
}
