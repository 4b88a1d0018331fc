/*
 * Fills an amount, a state label, an id and a date and time from the parcel; when the extra is
 * absent, every view keeps its layout text. The amount's sign, currency code and colour follow the
 * wallet status, and the state label follows the comment id. Like the other screens, it registers
 * approval and connectivity listeners again on each resume and shows or hides the base internet
 * and GPS dialogs.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.elite.user.R;
import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.utils.AppLog;

import java.text.ParseException;
import java.util.Date;

/**
 * Shows one wallet history entry, passed by WalletHistoryActivity as the "BUNDLE" extra.
 */
public class WalletDetailActivity extends BaseActivity {
    private MyAppTitleFontTextView amountText, stateText;
    private MyFontTextView idText, dateText, timeText;
    private View statusIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_wallet_detail));
        amountText = findViewById(R.id.tvWalletDetailAmount);
        stateText = findViewById(R.id.tvWalletDetailState);
        idText = findViewById(R.id.tvWalletDetailId);
        dateText = findViewById(R.id.tvWalletDetailDate);
        timeText = findViewById(R.id.tvWalletDetailTime);
        statusIcon = findViewById(R.id.ivWalletStatus);
        // getParcelableExtra gives null when the extra is missing, and then nothing is filled in.
        WalletHistory walletHistory = getIntent().getParcelableExtra("BUNDLE");
        if (walletHistory != null) {
            showWalletHistory(walletHistory);
        }
    }

    private void showWalletHistory(WalletHistory walletHistory) {
        // The id follows the text_id label and a single space.
        idText.setText(getResources().getString(R.string.text_id) + " " + walletHistory.getUniqueId());
        stateText.setText(getCommentText(walletHistory.getWalletCommentId()));
        try {
            // createdAt is parsed as UTC; an unparsable value is logged under TAG and the date and
            // time views keep their layout text.
            Date createdDate = networkHelper.utcDateFormat.parse(walletHistory.getCreatedAt());
            dateText.setText(networkHelper.dayMonthYearFormat.format(createdDate));
            timeText.setText(networkHelper.timeAmPmFormat.format(createdDate));
        } catch (ParseException e) {
            AppLog.logException(TAG, e);
        }
        // 2: amount deducted from the wallet, 1: amount added to the wallet
        switch (walletHistory.getWalletStatus()) {
            // A deduction of 12.5 reads as "-", then 12.5 in the price format, a space and the
            // source currency code, in the deduct colour.
            case 2:
                amountText.setText("-" + networkHelper.priceFormat.format(walletHistory.getAddedWallet())
                        + " " + walletHistory.getFromCurrencyCode());
                setStatusColor(R.color.color_app_wallet_deduct);
                break;
            // An addition uses "+", the target currency code and the added colour.
            case 1:
                amountText.setText("+" + networkHelper.priceFormat.format(walletHistory.getAddedWallet())
                        + " " + walletHistory.getToCurrencyCode());
                setStatusColor(R.color.color_app_wallet_added);
                break;
            // Any other status leaves the amount's text and colour as laid out.
            default:
        }
    }

    /**
     * The same colour goes to the status marker's background and to the amount text.
     */
    private void setStatusColor(int colorRes) {
        int color = ResourcesCompat.getColor(getResources(), colorRes, null);
        statusIcon.setBackgroundColor(color);
        amountText.setTextColor(color);
    }

    /**
     * 1 is added by admin, 2 by card, 3 by referral, and 4 is used in a trip; any other id shows
     * "NA".
     */
    private String getCommentText(int walletCommentId) {
        switch (walletCommentId) {
            case 1:
                return getResources().getString(R.string.text_wallet_status_added_by_admin);
            case 2:
                return getResources().getString(R.string.text_wallet_status_added_by_card);
            case 3:
                return getResources().getString(R.string.text_wallet_status_added_by_referral);
            case 4:
                return getResources().getString(R.string.text_wallet_status_amount_used_in_trip);
            default:
                // The fallback is a literal, not a string resource, so it is never translated.
                return "NA";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * No view on this screen routes clicks here.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }
}
