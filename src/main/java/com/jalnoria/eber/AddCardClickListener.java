/*
 * Forwards clicks on the add-card control to the activity, which submits the card only when its
 * input validation passes.
 */
package com.jalnoria.eber;

import android.view.View;

class AddCardClickListener implements View.OnClickListener {
    final AddCardActivity activity;

    AddCardClickListener(AddCardActivity addCardActivity) {
        this.activity = addCardActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.validateInputs()) {
            this.activity.submitCard();
        }
    }
}
