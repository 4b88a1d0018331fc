/*
 * Click listener that dials the phone number of a corporate account detail through the host
 * activity.
 */
package com.jalnoria.eber.ride;

import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.models.datamodels.CorporateDetail;

class CallPhoneListener implements View.OnClickListener {
    final CorporateDetail detail;
    final MapFragment host;

    CallPhoneListener(MapFragment mapFragment, CorporateDetail detail) {
        this.host = mapFragment;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats null and "" alike, so either makes the click do nothing.
        if (!TextUtils.isEmpty(this.detail.getPhone())) {
            this.host.activity.dialPhoneNumber(this.detail.getPhone());
        }
    }
}
