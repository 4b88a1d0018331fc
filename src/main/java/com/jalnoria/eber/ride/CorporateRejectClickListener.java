/*
 * Click listener that rejects the corporate request it was built for by calling
 * setCorporateStatus(false, id) on MapFragment with that detail's id.
 */
package com.jalnoria.eber.ride;

import android.view.View;

import com.jalnoria.eber.models.datamodels.CorporateDetail;

class CorporateRejectClickListener implements View.OnClickListener {
    final MapFragment fragment;
    final CorporateDetail detail;

    CorporateRejectClickListener(MapFragment mapFragment, CorporateDetail corporateDetail) {
        fragment = mapFragment;
        detail = corporateDetail;
    }

    @Override
    public void onClick(View v) {
        fragment.setCorporateStatus(false, detail.getId());
    }
}
