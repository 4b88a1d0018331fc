/*
 * Shows trip history as one flat list in which some positions are day separators and the rest are
 * trips. The positions set passed in marks the separators. At those positions, the trip entry's
 * creation time still supplies the day, labelled Today, Yesterday, or day of month plus month and
 * year. Trip rows show the driver name, the total in the trip's currency, the time, a cancel note
 * and the driver photo. Tapping a completed trip opens the detail screen with its id, unit and
 * currency.
 */
package com.jalnoria.eber.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.TripHistoryActivity;
import com.jalnoria.eber.TripHistoryDetailActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.CurrencyFormatter;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

public class TripHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<TripHistory> trips;
    /**
     * Positions in trips that are drawn as date separators; contains() on this set decides each
     * position's view type.
     */
    private final TreeSet<Integer> dateRowPositions;
    private final TripHistoryActivity activity;
    private final TripDataHandler formatters;
    private final SimpleDateFormat dayFormat;
    private final CurrencyFormatter currencyFormatter;

    public TripHistoryAdapter(TripHistoryActivity activity, ArrayList<TripHistory> trips,
                              TreeSet<Integer> dateRowPositions) {
        this.activity = activity;
        this.trips = trips;
        this.dateRowPositions = dateRowPositions;
        formatters = TripDataHandler.getInstance();
        // Points the shared formatter singleton at this activity before its date formats are
        // taken.
        formatters.setContext(activity);
        // Captured once. The same format builds the keys for today, yesterday and each trip's day,
        // so equal strings mean the same calendar day.
        dayFormat = formatters.dateFormat;
        currencyFormatter = CurrencyFormatter.getInstance(activity);
    }


    private void openTripDetail(String tripId, int unit, String currency) {
        Intent intent = new Intent(activity, TripHistoryDetailActivity.class);
        intent.putExtra("trip_id", tripId);
        intent.putExtra("unit", unit);
        intent.putExtra("currency", currency);
        activity.startActivity(intent);
    }

    /**
     * Steps the calendar back one day from now; for example, any time on the 1st gives the last
     * day of the previous month, as Calendar rolls month and year.
     */
    private String getYesterdayKey() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return dayFormat.format(calendar.getTime());
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    // 1 = date separator row, 0 = trip row
    @Override
    public int getItemViewType(int position) {
        return dateRowPositions.contains(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both view types read the TripHistory entry at this position.
        TripHistory historyItem = trips.get(position);


        if (holder instanceof TripViewHolder) {
            TripViewHolder tripViewHolder = (TripViewHolder) holder;
            // Each trip is formatted in its own currency code, not one shared currency.
            NumberFormat currencyFormat = currencyFormatter.getCurrencyFormat(historyItem.getCurrencycode());

            tripViewHolder.driverNameView.setText(historyItem.getFirstName() + " " + historyItem.getLastName());
            tripViewHolder.costView.setText(currencyFormat.format(historyItem.getTotal()));

            try {
                // The creation time is parsed with the UTC format and shown in the time-of-day
                // format.
                Date date = TripDataHandler.getInstance().utcDateFormat.parse(historyItem.getUserCreateTime());
                tripViewHolder.timeView.setText(TripDataHandler.getInstance().timeAmPmFormat.format(date));
            } catch (ParseException e) {
                AppLog.logException(TripHistoryAdapter.class.getSimpleName(), e);
            }

            // Both branches set text and visibility because holders are recycled. A flag of 1
            // shows the cancel note; any other value hides it.
            if (historyItem.getIsTripCancelledByUser() == 1) {
                tripViewHolder.canceledByView.setText(activity.getResources().getString(R.string.text_you_canceled_a_trip));
                tripViewHolder.canceledByView.setVisibility(View.VISIBLE);
            } else {
                tripViewHolder.canceledByView.setText("");
                tripViewHolder.canceledByView.setVisibility(View.GONE);
            }

            // The picture path is joined to the API base URL.
            GlideRequestBuilder<Drawable> glideRequestBuilder = GlideRequestsProvider.with(activity).load(com.jalnoria.eber.parser.ApiClient.getBaseUrl() + historyItem.getPicture());
            glideRequestBuilder.placeholder(R.drawable.ellipse);
            // The image loads at 200 by 200 pixels, with the same ellipse drawable shown while
            // loading and on error.
            glideRequestBuilder.overrideDimensions(200, 200);

            glideRequestBuilder.setErrorDrawable(R.drawable.ellipse);
            glideRequestBuilder.into(tripViewHolder.driverPhotoView);

        } else {
            DateHeaderViewHolder dateHolder = (DateHeaderViewHolder) holder;
            Date todayDate = new Date();
            String today = dayFormat.format(todayDate);
            // Starts as now, so if parsing fails the day and month fall back to the current
            // date. The key stays "", so the label is never Today or Yesterday then.
            Date tripDate = new Date();
            String currentItemDate = "";
            try {
                tripDate = TripDataHandler.getInstance().utcDateFormat.parse(historyItem.getUserCreateTime());
                currentItemDate = dayFormat.format(tripDate);
            } catch (ParseException e) {
                AppLog.logException(TripHistoryAdapter.class.getSimpleName(), e);
            }

            String formattedDate;
            // For example, a trip created today gets the Today string and one from the day before
            // gets Yesterday. An older one on the 5th becomes formatDayOfMonth(5), a space and its
            // month-year text.
            if (currentItemDate.equals(today)) {
                formattedDate = activity.getString(R.string.text_today);
            } else if (currentItemDate.equals(getYesterdayKey())) {
                formattedDate = activity.getString(R.string.text_yesterday);
            } else {
                // The day of the month is passed to formatDayOfMonth as an integer.
                String dayOfMonth = AppUtils.formatDayOfMonth(Integer.valueOf(formatters.dayOfMonthFormat.format(tripDate)));
                String monthYear = formatters.monthYearFormat.format(tripDate);
                formattedDate = dayOfMonth + " " + monthYear;
            }

            dateHolder.dateLabel.setText(formattedDate);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 0 and 1 match getItemViewType, which returns no other value, so the null branch is
        // not reached.
        if (viewType == 0) {
            View tripItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_history, parent, false);
            holder = new TripViewHolder(tripItemView);
        } else if (viewType == 1) {
            View dateSeparatorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_date, parent, false);
            holder = new DateHeaderViewHolder(dateSeparatorView);
        } else {
            holder = null;
        }

        return holder;
    }

    /**
     * Handles its own taps; the listener sits on the inner detail layout rather than the whole row
     * view.
     */
    private class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView driverNameView;
        TextView costView;
        TextView timeView;

        TextView canceledByView;

        ImageView driverPhotoView;
        LinearLayout detailLayout;

        public TripViewHolder(View itemView) {
            super(itemView);
            driverNameView = itemView.findViewById(R.id.tvHistoryDriverName);
            costView = itemView.findViewById(R.id.tvHistoryTripCost);
            timeView = itemView.findViewById(R.id.tvHistoryTripTime);
            canceledByView = itemView.findViewById(R.id.tvCanceledBy);
            driverPhotoView = itemView.findViewById(R.id.ivDriverPhotoDialog);
            detailLayout = itemView.findViewById(R.id.llHistory);
            detailLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llHistory) {
                // The adapter position is NO_POSITION while the list changes; such a tap opens
                // nothing. Only completed trips open the detail screen.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && trips.get(position).getIsTripCompleted() == 1) {
                    // The trip id, unit and currency travel as the "trip_id", "unit" and
                    // "currency" extras set in openTripDetail.
                    openTripDetail(trips.get(position).getTripId(),
                            trips.get(position).getUnit(),
                            trips.get(position).getCurrency());
                }
            }
        }
    }

    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView dateLabel;

        public DateHeaderViewHolder(View view) {
            super(view);
            dateLabel = view.findViewById(R.id.tvDateSeparator);
        }
    }

}
