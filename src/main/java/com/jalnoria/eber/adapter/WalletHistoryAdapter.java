/*
 * Shows wallet transactions in a RecyclerView, one row per WalletHistory entry. onCreateViewHolder
 * inflates the row, and the holder looks up its views once. onBindViewHolder parses the entry's
 * UTC creation time with the shared formats of TripDataHandler. It then fills the id, date, time,
 * comment label and a signed, colored amount. getCommentText turns the numeric comment id into a
 * resource string.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletViewHolder> {
    /**
     * Held by reference, not copied, so the adapter reads the caller's later changes to this list;
     * the caller must notify the adapter after changing it.
     */
    private final ArrayList<WalletHistory> walletHistories;
    private final Context context;
    public WalletHistoryAdapter(Context context, ArrayList<WalletHistory> walletHistories) {
        this.walletHistories = walletHistories;
        this.context = context;
    }

    /**
     * Maps the wallet comment id to a label: 1 is added by admin, 2 added by card, 3 added by
     * referral and 4 used in a trip; any other id, including 0, yields the literal NA.
     */
    private String getCommentText(int walletCommentId) {
        String statusText;
        switch (walletCommentId) {
            case 1:
                statusText = context.getResources().getString(R.string.
                        text_wallet_status_added_by_admin);
                break;
            case 2:
                statusText = context.getResources().getString(R.string.
                        text_wallet_status_added_by_card);
                break;
            case 3:
                statusText = context.getResources().getString(R.string.
                        text_wallet_status_added_by_referral);
                break;
            case 4:
                statusText = context.getString(R.string.
                        text_wallet_status_amount_used_in_trip);
                break;
            default:
                statusText = "NA";
        }
        return statusText;
    }
    @Override
    public void onBindViewHolder(@NonNull WalletViewHolder walletViewHolder, int i) {
        WalletHistory walletHistory= walletHistories.get(i);
        try {
            // The date format is a field of the shared TripDataHandler instance, so its time zone
            // is reset to UTC here before each parse; every other user of that same format object
            // sees this setting too.
            TripDataHandler.getInstance().utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // If getCreatedAt is not in the expected pattern, parse throws and the catch below
            // only logs, so none of this row's views are updated in that bind.
            Date createdDate = TripDataHandler.getInstance().utcDateFormat.
                    parse(walletHistory.getCreatedAt());
            walletViewHolder.dateText.setText(TripDataHandler.getInstance().dayMonthYearFormat.format(createdDate));
            walletViewHolder.timeText.setText(TripDataHandler.getInstance().timeAmPmFormat.format(createdDate));
            // The id label, one space, then the entry's unique id.
            walletViewHolder.idText.setText(context.getResources().getString(R.string.text_id)
                    + " " +walletHistory.getUniqueId());
            walletViewHolder.stateText.setText(getCommentText(walletHistory.getWalletCommentId()));
            // 2: amount deducted from the wallet, 1: amount added to the wallet
            switch (walletHistory.getWalletStatus()){
                // Deducted: a minus sign, the formatted getAddedWallet amount, a space and the
                // from currency code; for amount 12.5 that is "-" plus priceFormat of 12.5, then "
                // " and the code. Icon and text both take the deduct color.
                case 2:
                    walletViewHolder.amountText.setText("-" + TripDataHandler.getInstance()
                            .priceFormat.format(walletHistory.getAddedWallet()) + " "+walletHistory.getFromCurrencyCode());
                    walletViewHolder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(context.
                                    getResources(),R.color.color_app_wallet_deduct,null));
                    walletViewHolder.amountText.setTextColor(ResourcesCompat.getColor(context.
                                    getResources(),R.color.color_app_wallet_deduct,null));
                    break;
                // Added: the same layout with a plus sign and the to currency code, with the icon
                // and text in the added color.
                case 1:
                    walletViewHolder.amountText.setText("+" + TripDataHandler.getInstance()
                            .priceFormat.format(walletHistory.getAddedWallet()) + " "+walletHistory.getToCurrencyCode());
                    walletViewHolder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(context.
                            getResources(),R.color.color_app_wallet_added,null));
                    walletViewHolder.amountText.setTextColor(ResourcesCompat.getColor(context.
                            getResources(),R.color.color_app_wallet_added, null));
                    break;
                // Any other status leaves the amount text and colors as this holder had them
                // before.
                default:
            }
 } catch (ParseException e) {
            AppLog.logException(WalletHistoryAdapter.class.getName(), e);
 }
    }
    @Override
    public int getItemCount() {
        return walletHistories.size();
    }
    @NonNull
    @Override
    public WalletViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_history, viewGroup, false);
        return new WalletViewHolder(v);
    }

    /**
     * Caches the row's views so each bind avoids repeated findViewById lookups.
     */
    protected class WalletViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView idText , dateText, timeText;
        MyAppTitleFontTextView  amountText,stateText;
        View statusIcon;
        WalletViewHolder(View parent) {
            super(parent);
            this.idText = parent.findViewById(R.id.tvWithdrawalID);
            this.amountText = parent.findViewById(R.id.tvTransactionAmount);
            this.dateText = parent.findViewById(R.id.tvTransactionDate);
            this.stateText = parent.findViewById(R.id.tvTransactionState);
            this.timeText = parent.findViewById(R.id.tvTransactionTime);
            this.statusIcon = parent.findViewById(R.id.ivWalletStatus);
        }
    }

}
