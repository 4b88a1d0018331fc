/*
 * Shows saved payment cards as masked numbers, marks the default card, and passes card and delete
 * taps to a subclass. Creating the adapter also sets the shared TripDataHandler singleton's
 * context to the given PaymentActivity. One listener in the holder handles both clicks, using the
 * row's current adapter position.
 */
package com.jalnoria.eber.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;

import java.util.ArrayList;

public abstract class PaymentCardAdapter extends RecyclerView.Adapter<PaymentCardAdapter.PaymentCardViewHolder> {
    private final ArrayList<Card> cards;
    private final PaymentActivity activity;
    private final TripDataHandler appData;

    public PaymentCardAdapter(PaymentActivity activity, ArrayList<Card> cards) {
        this.cards = cards;
        this.activity = activity;
        appData = TripDataHandler.getInstance();
        // Replaces the context that the singleton holds for every other user of TripDataHandler.
        appData.setContext(activity);
    }

    public abstract void onDeleteCard(int position);

    @Override
    public void onBindViewHolder(PaymentCardViewHolder holder, final int position) {
        Card card = cards.get(position);
        String cardNo = card.getLastFour();
        AppLog.logInfo("cardNo", cardNo + " " + card.getCardType()
                .toUpperCase());
        // Only the last four digits are shown, after four asterisks, e.g. "****4242".
        holder.cardNumber.setText("****" + cardNo);
        holder.cardLayout.setVisibility(View.VISIBLE);

        // Only an isDefault value of 1 shows the selected icon; 0 or any other value hides it.
        if (card.getIsDefault() == 1) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }

    public abstract void onCardSelected(int position);

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public PaymentCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context.
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.item_payment_card_list, parent, false);
        return new PaymentCardViewHolder(itemView);
    }

    protected class PaymentCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cardNumber;
        LinearLayout cardLayout;
        ImageView deleteButton, selectedIcon;

        public PaymentCardViewHolder(View itemView) {
            super(itemView);
            cardNumber = itemView.findViewById(R.id.tvCardNo);
            cardLayout = itemView.findViewById(R.id.llCreditCard);
            cardLayout.setOnClickListener(this);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDelete:
                    // getAdapterPosition gives the row's current position. It can be
                    // RecyclerView.NO_POSITION (-1) while a data change has not yet been laid out.
                    onDeleteCard(getAdapterPosition());
                    break;
                case R.id.llCreditCard:
                    onCardSelected(getAdapterPosition());
                    break;
            }
        }
    }
}
