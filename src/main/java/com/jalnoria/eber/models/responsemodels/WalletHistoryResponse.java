/*
 * Gson target for the wallet history reply. Each element of the wallet_history array becomes a
 * WalletHistory, which can then be passed between screens as a Parcelable.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletHistoryResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
