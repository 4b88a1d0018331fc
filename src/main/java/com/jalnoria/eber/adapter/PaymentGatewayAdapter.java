/*
 * Supplies payment gateway names to an AdapterView such as a list or spinner and reuses row views
 * through a holder kept in each view's tag. getItem returns the gateway's name, not the
 * PaymentGateway object.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.PaymentGateway;

import java.util.ArrayList;

public class PaymentGatewayAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<PaymentGateway> gateways;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row view returned
     * most recently.
     */
    private GatewayViewHolder holder;

    public PaymentGatewayAdapter(Context context, ArrayList<PaymentGateway> gateways) {
        this.gateways = gateways;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public String getItem(int position) {
        return gateways.get(position)
                .getName();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payment_list, parent, false);
            holder = new GatewayViewHolder();
            holder.nameText = convertView.findViewById(R.id.tvPaymentName);
            // Kept as the view's tag so that a recycled convertView gives back its holder without
            // another findViewById.
            convertView.setTag(holder);
        } else {
            holder = (GatewayViewHolder) convertView.getTag();
        }

        holder.nameText.setText(gateways.get(position)
                .getName());
        return convertView;
    }

    private class GatewayViewHolder {
        MyFontTextView nameText;
    }
}
