/*
 * Click listener that approves the corporate request it was built for by calling
 * setCorporateStatus(true, id) on MapFragment with that detail's id.
 */
package com.jalnoria.eber.ride;

import android.view.View;

import com.jalnoria.eber.models.datamodels.CorporateDetail;

class CorporateApproveClickListener implements View.OnClickListener {
    final MapFragment fragment;
    final CorporateDetail detail;

    CorporateApproveClickListener(MapFragment mapFragment, CorporateDetail corporateDetail) {
        fragment = mapFragment;
        detail = corporateDetail;
    }

    @Override
    public void onClick(View v) {
        fragment.setCorporateStatus(true, detail.getId());
    }
}
