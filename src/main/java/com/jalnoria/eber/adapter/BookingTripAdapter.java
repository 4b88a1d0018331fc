/*
 * Shows scheduled trips in a RecyclerView, one row per Trip, with the day, month and year, the
 * clock time and the source address. The adapter keeps the caller's list by reference, so the
 * caller must notify it after changing that list. Each bind parses the trip's UTC start time and
 * shifts it by the offset of the trip's own time zone. It then prints the shifted instant with UTC
 * formatters, so the row shows the trip's local clock time whatever zone the device is in.
 */
package com.jalnoria.eber.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BookingTripAdapter extends RecyclerView.Adapter<BookingTripAdapter.BookingTripViewHolder> {
    private final ArrayList<Trip> trips;
    /**
     * The three formatters are built once with the US locale and reused for every row.
     */
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat dayFormat;


    public BookingTripAdapter(ArrayList<Trip> trips) {
        this.trips = trips;
        timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
        monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        dayFormat = new SimpleDateFormat("d", Locale.US);
    }

    @Override
    public void onBindViewHolder(BookingTripViewHolder holder, final int position) {
        try {
            Date date = TripDataHandler.getInstance().utcDateFormat.parse(trips.get(position).getServerStartTimeForSchedule());
            TimeZone timeZone = TimeZone.getTimeZone(trips.get(position).getTimezone());
            // Adds the trip zone's offset at that instant, daylight saving included. For example,
            // 14:00 UTC in a +05:30 zone becomes 19:30 UTC. An unknown zone id gives GMT, so the
            // offset is 0.
            date.setTime(date.getTime() + timeZone.getOffset(date.getTime()));
            // The formatters must print in UTC so the shifted instant comes out unchanged, giving
            // "7:30 PM" in the example. In the device zone they would add that zone's offset on
            // top.
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The day is printed alone as a number, e.g. "5", and passed as an int to
            // AppUtils.formatDayOfMonth, then joined with the month and year.
            String dayOfMonth = AppUtils.formatDayOfMonth(Integer.valueOf(dayFormat.format(date)));
            holder.dateText.setText(dayOfMonth + " " + monthFormat.format(date));
            holder.timeText.setText(timeFormat.format(date));
            holder.addressText.setText(trips.get(position).getSourceAddress());
        } catch (ParseException e) {
            AppLog.logException(BookingTripAdapter.class.getSimpleName(), e);
        }

    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public BookingTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_booking_trip, parent, false);
        return new BookingTripViewHolder(itemView);

    }

    protected class BookingTripViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView dateText, timeText, addressText;

        public BookingTripViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvBookingDate);
            addressText = itemView.findViewById(R.id.tvBookingAddress);
            timeText = itemView.findViewById(R.id.tvBookingTime);

        }
    }
}
