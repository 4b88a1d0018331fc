/*
 * Shows invoice lines, each row a title, a price and a subtitle. Rows are recognised by comparing
 * the title with localized strings. The referral bonus title shows the discount label, and the
 * cash title is drawn red at a smaller size; every other row is reset to the default colour and
 * size. The Context for these lookups is taken from the parent in onCreateViewHolder.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.models.datamodels.Invoice;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {
    private final ArrayList<Invoice> invoices;
    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before it binds one, so this is set
     * by the time onBindViewHolder reads it.
     */
    private Context context;

    public InvoiceAdapter(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, final int position) {
        Invoice invoice = invoices.get(position);
        holder.titleText.setText(invoice.getTitle());
        holder.priceText.setText(invoice.getPrice());
        holder.subPriceText.setText(invoice.getSubTitle());
        // TextUtils.equals counts two nulls as equal and a null against a string as different.
        holder.discountText.setVisibility((TextUtils.equals(invoice.getTitle(), context.getResources()
                .getString(R.string.text_referral_bonus)) ? View.VISIBLE : View.GONE));
        if (invoice.getTitle()
                .equals(context.getResources()
                        .getString(R.string.text_cash))) {
            holder.priceText.setTextColor(context.getResources()
                    .getColor(R.color.color_app_red));
            holder.titleText.setTextColor(context.getResources()
                    .getColor(R.color.color_app_red));
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; the _10sdp value is applied as
            // is.
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimension(R.dimen._10sdp));
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimension(R.dimen._10sdp));
        } else {
            // A recycled cash line gets back the colour and size of item_invoice.
            holder.priceText.setTextColor(context.getResources().getColor(R.color.color_app_text));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_app_text));
            // With no unit given, this size is in scaled pixels (sp).
            holder.priceText.setTextSize(14);
            holder.titleText.setTextSize(14);
        }
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so that binding can look up strings, colours and dimensions.
        context = parent.getContext();
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext())
                                             .inflate(R.layout
                                                              .item_invoice, parent, false));
    }


    protected class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView priceText, titleText, discountText, subPriceText;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            subPriceText = itemView.findViewById(R.id.tvSubPriceValue);
            priceText = itemView.findViewById(R.id.tvPriceValue);
            titleText = itemView.findViewById(R.id.tvTitle);
            discountText = itemView.findViewById(R.id.tvDiscount);
        }
    }
}
