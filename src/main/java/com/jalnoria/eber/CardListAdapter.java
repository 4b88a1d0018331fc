/*
 * Connects taps in the payment card list to PaymentActivity. A delete tap opens the confirmation
 * dialog, and a card tap records the position and requests that the card become the default.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.adapter.PaymentCardAdapter;
import com.jalnoria.eber.models.datamodels.Card;

import java.util.ArrayList;

class CardListAdapter extends PaymentCardAdapter {
    final PaymentActivity activity;

    /**
     * The parent adapter is built with the second activity argument, while delete and select
     * actions go to the first one.
     */
    CardListAdapter(PaymentActivity paymentActivity,
                    PaymentActivity activity, ArrayList<Card> cards) {
        super(activity, cards);
        this.activity = paymentActivity;
    }

    @Override
    public void onDeleteCard(int position) {
        activity.showDeleteCardDialog(position);
    }

    @Override
    public void onCardSelected(int position) {
        activity.selectedCardPosition = position;
        activity.setDefaultCard(activity.cards.get(position).getId());
    }
}
