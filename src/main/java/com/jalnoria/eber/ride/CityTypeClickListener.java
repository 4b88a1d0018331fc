/*
 * Confirm handler for the rental package dialog. It requires a package to be picked in the
 * adapter, then closes the dialog and requests a ride with that package's id.
 */
package com.jalnoria.eber.ride;

import android.text.TextUtils;
import android.view.View;

import com.elite.user.R;
import com.jalnoria.eber.adapter.PackageAdapter;
import com.jalnoria.eber.models.datamodels.CityTypeRental;
import com.jalnoria.eber.utils.AppUtils;

import java.util.ArrayList;

class CityTypeClickListener implements View.OnClickListener {
    final MapFragment host;
    final PackageAdapter adapter;
    final ArrayList cityTypes;

    CityTypeClickListener(MapFragment mapFragment, PackageAdapter packageAdapter, ArrayList arrayList) {
        this.host = mapFragment;
        this.adapter = packageAdapter;
        this.cityTypes = arrayList;
    }

    @Override
    public void onClick(View v) {
        // -1 is the adapter's no-selection index; the toast asks the user to pick a package and
        // the dialog stays open.
        if (this.adapter.getSelectedIndex() == -1) {
            AppUtils.showToast(this.host.activity.getResources().getString(R.string
                    .msg_plz_select_package), this.host.activity);
            return;
        }
        this.host.rentalPackageDialog.dismiss();
        // The first flag is true when a destination address is already set. The adapter's selected
        // index is used straight as an index into cityTypes, so the list must be in the adapter's
        // order.
        this.host.requestRide(!TextUtils.isEmpty(this.host
                .activity.addressUtils.getDestinationAddress()), false,
                ((CityTypeRental) this.cityTypes.get(this.adapter.getSelectedIndex())).getId());
    }
}
