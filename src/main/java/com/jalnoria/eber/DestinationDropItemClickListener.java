package com.jalnoria.eber;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a drop suggestion. It re-runs the drop search with the field's current text,
 * then selects the tapped place.
 */
class DestinationDropItemClickListener implements
        AdapterView.OnItemClickListener {
    final DestinationSelectionActivity activity;

    DestinationDropItemClickListener(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.hideKeyboard();
        activity.searchDropPlaces(activity.dropEdit.getText().toString());
        String selectedPlaceId = activity.suggestionAdapter.getItem(i);
        // 2 marks the drop address
        activity.selectPlace(selectedPlaceId, 2);
    }
}
