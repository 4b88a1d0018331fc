/*
 * Shows the user's wallet history in a list. onCreate sets up the toolbar and an empty list with
 * its adapter, then posts a request for the history whose callback receives this activity. Row
 * taps go through WalletHistoryItemClickListener, and openWalletDetail opens a single entry in
 * WalletDetailActivity with a slide animation. Connection and GPS changes show or dismiss the base
 * activity's dialogs.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.WalletHistoryAdapter;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;
import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryActivity extends BaseActivity {
    public final static String TAG = WalletHistoryActivity.class.getName();
    private RecyclerView recyclerView;
    WalletHistoryAdapter adapter;
    /**
     * Backing list shared with the adapter; setupRecyclerView creates it empty.
     */
    ArrayList<WalletHistory> walletHistories;

    /**
     * The entry travels as the "BUNDLE" extra, which compiles only because WalletHistory is
     * Parcelable or Serializable; onBackPressed plays the reverse of this slide.
     */
    void openWalletDetail(WalletHistory walletHistory) {
        Intent intent = new Intent(this, WalletDetailActivity.class);
        intent.putExtra("BUNDLE", walletHistory);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    private void loadWalletHistory() {
        String message = getResources().getString(R.string.msg_loading);
        AppUtils.showProgressDialog(this, message, false, null);
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body carries the stored session token and user id, with the type field
            // fixed at 10.
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("type", 10);
            // The call is queued asynchronously, so this method returns before any data arrives
            // and the callback is handed this activity.
            ApiClient.getClient().create(ApiService.class).getWalletHistory(ApiClient.toRequestBody(jsonObject)).enqueue(new WalletHistoryCallback(this));

        } catch (JSONException e) {
            // A JSON error is only logged, and no request is sent.
            AppLog.logException(TAG, e);
        }
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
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
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_wallet_history));
        recyclerView = (RecyclerView) findViewById(R.id.rcvWalletData);
        // setupRecyclerView must run before loadWalletHistory, so the list and adapter fields
        // exist before the request is queued.
        setupRecyclerView();
        loadWalletHistory();
    }

    private void setupRecyclerView() {
        walletHistories = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletHistoryAdapter(this, walletHistories);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView,
                new WalletHistoryItemClickListener(this)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out to the right, the reverse of the animation used by openWalletDetail.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
