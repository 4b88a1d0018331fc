/*
 * Lists payment gateways by name, reusing row views through a holder stored in each view's tag.
 * getItem returns the gateway name, and getView writes that name into the row.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elite.user.R;
import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.models.datamodels.PaymentGateway;

import java.util.ArrayList;

public class TripPaymentGatewayAdapter extends BaseAdapter {

    private final ArrayList<PaymentGateway> gateways;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * This field is overwritten on every getView call, so it only holds the holder of the row
     * being bound at that moment.
     */
    private PaymentViewHolder currentHolder;

    public TripPaymentGatewayAdapter(Context context, ArrayList<PaymentGateway> gateways) {
        this.context = context;
        this.gateways = gateways;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public String getItem(int position) {
        return gateways.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given. A recycled view returns its holder from
        // the tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trip_payment_list, parent, false);
            currentHolder = new PaymentViewHolder();
            currentHolder.nameView = convertView.findViewById(R.id.tvPaymentName);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (PaymentViewHolder) convertView.getTag();
        }

        currentHolder.nameView.setText(getItem(position));
        return convertView;
    }

    private class PaymentViewHolder {
        MyAppTitleFontTextView nameView;
    }
}
