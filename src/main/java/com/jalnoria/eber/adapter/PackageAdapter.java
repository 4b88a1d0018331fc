/*
 * Shows rental packages as a single-choice list. Each row gives the base fare, what the base price
 * covers, and the extra charges per distance and per minute. Selection lives in each package's
 * selected flag plus a selectedIndex that starts at -1. A row tap goes through
 * PackageClickListener, which clears every flag, marks one row and rebinds the whole list. The
 * context and currency formatter are taken in onCreateViewHolder, which RecyclerView runs before
 * binding a newly created holder.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.models.datamodels.CityTypeRental;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.CurrencyFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

    private final ArrayList<CityTypeRental> rentals;
    private Context context;
    private CurrencyFormatter currencyFormatter;
    private int selectedIndex = -1;

    public PackageAdapter(ArrayList<CityTypeRental> rentals) {
        this.rentals = rentals;
        // Drops any selection left on the shared rental objects, so no radio starts checked and
        // the flags agree with a selectedIndex of -1.
        clearSelection();
    }

    void selectPosition(int position) {
        // Only sets the new flag; callers clear the old one first, or two rows would show as
        // checked.
        rentals.get(position).setSelected(true);
        selectedIndex = position;
        // A full refresh is needed because both the previously selected row and the new one change
        // their radio state.
        notifyDataSetChanged();
    }

    void clearSelection() {
        for (CityTypeRental r : rentals) {
            r.setSelected(false);
        }
    }


    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {

        CityTypeRental rental = rentals.get(position);
        NumberFormat format = currencyFormatter.getCurrencyFormat(CurrentTrip.getInstance().getCurrencyCode());
        String baseFare = format.format(rental.getBasePrice());
        // Builds the text for what the base price covers. For example, a base time of 60 and a
        // base distance of 10 give the formatted 60, the minute unit, " & ", the formatted 10 and
        // the distance unit. These use the shared price format, not the currency format.
        String basePrice = TripDataHandler.getInstance().priceFormat.format(rental.getBasePriceTime()) + context.getResources().getString(R.string.text_unit_min) + " & " + TripDataHandler.getInstance().priceFormat.format(rental.getBasePriceDistance()) + AppUtils.getDistanceUnit(context, CurrentTrip.getInstance().getUnit());
        String timePrice = format.format(rental.getPriceForTotalTime()) + context.getResources().getString(R.string.text_unit_per_min);
        String kmPrice = format.format(rental.getPricePerUnitDistance()) + "/" + AppUtils.getDistanceUnit(context, CurrentTrip.getInstance().getUnit());
        String info = context.getResources().getString(R.string.msg_for_extra_charge, kmPrice, timePrice);
        holder.titleView.setText(rental.getTypeName());
        holder.priceView.setText(baseFare);
        holder.unitPriceView.setText(basePrice);
        holder.infoView.setText(info);
        holder.selectRadio.setChecked(rental.isSelected());

        // The listener captures the bind-time position. A new one is made on each bind so recycled
        // rows act on the item they now show.
        holder.itemView.setOnClickListener(new PackageClickListener(this, position));
    }

    /**
     * Returns -1 until a row is tapped; clearSelection does not reset it.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }


    @Override
    public int getItemCount() {
        return rentals.size();
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        currencyFormatter = CurrencyFormatter.getInstance(context);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_packages, parent, false);
        return new PackageViewHolder(view);
    }


    class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView priceView;
        TextView unitPriceView;
        TextView infoView;
        RadioButton selectRadio;

        PackageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvPackageName);
            priceView = itemView.findViewById(R.id.tvPackagePrice);
            unitPriceView = itemView.findViewById(R.id.tvPackageUnitPrice);
            infoView = itemView.findViewById(R.id.tvPackageInfo);
            selectRadio = itemView.findViewById(R.id.cbSelectedPackages);
            // The radio does not take taps itself, so a press on it reaches the row listener and
            // selection always goes through the adapter.
            selectRadio.setClickable(false);
        }
    }
}
