package com.jalnoria.eber;

import com.jalnoria.eber.adapter.PaymentCardAdapter;
import com.jalnoria.eber.models.datamodels.Card;

import java.util.ArrayList;

/**
 * The first activity receives the card callbacks and the second is passed to the adapter base;
 * both are normally the same.
 */
class CardListAdapter extends PaymentCardAdapter {
    final PaymentActivity activity2;

    CardListAdapter(PaymentActivity paymentActivity,
                    PaymentActivity activity, ArrayList<Card> cards) {
        super(activity, cards);
        this.activity2 = paymentActivity;
    }

    @Override
    public void onDeleteCard(int position) {
        activity2.showDeleteCardDialog(position);
    }

    @Override
    public void onCardSelected(int position) {
        // Remembered so CardDefaultCallback knows which card to mark as default once the server
        // confirms.
        activity2.selectedCardPosition = position;
        activity2.setDefaultCard(activity2.cards.get(position).getId());
    }
}
