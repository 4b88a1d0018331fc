/*
 * Lists the user's trip history grouped by creation day, optionally limited to a from/to date
 * range. fetchTripHistory sends the user id, token and range with TripHistoryResponseCallback;
 * groupTripsByDate sorts trips and rebuilds groupedHistory as day header rows each followed by
 * that day's trips, recording header indices in headerPositions and switching between list and
 * empty text. The range comes from two date pickers whose limits depend on hasMinDate,
 * minDateMillis, useSelectedDateAsMax and calendar, and searching needs both dates picked.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.ImageFileHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TripHistoryActivity extends BaseActivity {
    private LinearLayout fromDateLayout, toDateLayout;
    private ImageView searchButton;
    TextView fromDateView, toDateView;
    RecyclerView historyRecyclerView;
    /**
     * Rebuilt in place by each groupTripsByDate call and returned by it, so callers hold this same
     * list instance.
     */
    ArrayList<TripHistory> groupedHistory;
    /**
     * Creation days in the order of the sorted trips, each listed once.
     */
    private ArrayList<Date> uniqueDates;
    ArrayList<TripHistory> tripHistoryList;
    com.jalnoria.eber.adapter.TripHistoryAdapter tripHistoryAdapter;
    private MyTitleFontTextView noHistoryText;
    public com.jalnoria.eber.utils.ImageFileHelper loader;
    private int selectedYear, selectedMonth, selectedDay;
    private DatePickerDialog.OnDateSetListener fromDateListener, toDateListener;
    boolean hasMinDate;
    long minDateMillis;
    boolean useSelectedDateAsMax;
    Calendar calendar;
    /**
     * Indices in groupedHistory of header rows, which carry only a creation time.
     */
    TreeSet<Integer> headerPositions;
    String selectedDate;

    /**
     * Returns endDate compared with startDate: positive when end is later, negative when earlier,
     * and 0 when equal or when either string fails to parse with dateFormat. Example: an end date
     * four days after the start gives a positive value.
     */
    int compareDates(String startDate, String endDate) {
        try {
            SimpleDateFormat sdf = networkHelper.dateFormat;
            final Date firstDate = sdf.parse(endDate);
            final Date secondDate = sdf.parse(startDate);
            return firstDate.compareTo(secondDate);
        } catch (ParseException e) {
            AppLog.logException(TripHistoryActivity.class.getSimpleName(), e);
        }
        return 0;
    }

    ArrayList<TripHistory> groupTripsByDate(ArrayList<TripHistory> trips) {
        groupedHistory.clear();
        uniqueDates.clear();
        headerPositions.clear();
        try {
            SimpleDateFormat inputFormat = networkHelper.dateFormat;
            SimpleDateFormat utcFormat = networkHelper.utcDateFormat;
            Calendar dayCalendar = Calendar.getInstance();
            // Sorts the caller's list in place, so both loops below, and so the header order,
            // follow the comparator's order.
            Collections.sort(trips, new TripHistoryTimeComparator(this));

            java.util.Set<Date> uniqueSet = new HashSet<>();  // Each creation day, in the device's zone, is kept once
            for (int i = 0; i < trips.size(); i++) {
                // The UTC creation time is parsed, then formatted and parsed again with
                // dateFormat, leaving a Date with only the fields dateFormat keeps, in its time
                // zone; trips with equal values share a day.
                Date day = inputFormat.parse(inputFormat.format(utcFormat.parse(trips.get(i).getUserCreateTime())));
                if (uniqueSet.add(day)) {
                    uniqueDates.add(day);
                }
            }

            for (int i = 0; i < uniqueDates.size(); i++) {
                dayCalendar.setTime(uniqueDates.get(i));

                TripHistory header = new TripHistory();
                // Header rows reuse TripHistory with only userCreateTime set, written back in the
                // same UTC format the trips use.
                header.setUserCreateTime(networkHelper.utcDateFormat.format(uniqueDates.get(i)));
                groupedHistory.add(header);
                // Example: two trips on one day and one on the next give header, trip, trip,
                // header, trip, with headerPositions {0, 3}.
                headerPositions.add(groupedHistory.size() - 1);

                // Every trip is scanned for every day, so the work grows with days times trips;
                // trips keep their sorted order within a day.
                for (int j = 0; j < trips.size(); j++) {
                    Calendar tripCalendar = Calendar.getInstance();
                    tripCalendar.setTime(inputFormat.parse(inputFormat.format(utcFormat.parse(trips.get(j).getUserCreateTime()))));
                    if (dayCalendar.getTime().compareTo(tripCalendar.getTime()) == 0) {
                        groupedHistory.add(trips.get(j));
                    }
                }
            }
        } catch (ParseException e) {
            AppLog.logException(TripHistoryActivity.class.getSimpleName(), e);
        }
        updateEmptyView(!groupedHistory.isEmpty());
        return groupedHistory;
    }

    final void fetchTripHistory(String startDate, String endDate) {
        // The progress dialog is shown as not cancelable before the request is built.
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_history), false, null);
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", preferenceHelper.getUserId());
            params.put("token", preferenceHelper.getSessionToken());
            // On a new object accumulate stores the value as put would; empty strings are sent as
            // they are.
            params.accumulate("start_date", startDate);
            params.accumulate("end_date", endDate);
            ApiClient.getClient().create(com.jalnoria.eber.parser.ApiService.class)
                    .getTripHistory(ApiClient.toRequestBody(params))
                    .enqueue(new TripHistoryResponseCallback(this));
        } catch (JSONException e) {
            AppLog.logException(TripHistoryActivity.class.getSimpleName(), e);
        }
    }

    final void updateEmptyView(boolean hasTrips) {
        if (hasTrips) {
            noHistoryText.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noHistoryText.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);

        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_trip_history));
        setToolbarIcon(new BitmapDrawable(getResources(), com.jalnoria.eber.utils.AppUtils.getBitmapFromResource(this, R.drawable.refresh)), new TripHistoryResetListener(this));

        loader = new ImageFileHelper(this);
        noHistoryText = (MyTitleFontTextView) findViewById(R.id.tvNoItemHistory);
        searchButton = (ImageView) findViewById(R.id.ivSearchHistory);
        searchButton.setOnClickListener(this);
        fromDateView = (TextView) findViewById(R.id.tvFromDate);
        toDateView = (TextView) findViewById(R.id.tvToDate);
        fromDateLayout = (LinearLayout) findViewById(R.id.rlFromDate);
        toDateLayout = (LinearLayout) findViewById(R.id.rlToDate);
        fromDateLayout.setOnClickListener(this);
        toDateLayout.setOnClickListener(this);
        historyRecyclerView = (RecyclerView) findViewById(R.id.history_recycler_view);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tripHistoryList = new ArrayList<>();
        groupedHistory = new ArrayList<>();
        headerPositions = new TreeSet<>();
        uniqueDates = new ArrayList<>();
        calendar = Calendar.getInstance();
        // Both pickers open on today's date, taken from calendar.
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);

        fromDateListener = new TripHistoryFromDateListener(this);
        toDateListener = new TripHistoryToDateListener(this);
        // The collections above are created first because the first fetch starts here, with empty
        // start and end dates.
        fetchTripHistory("", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    private void searchTrips() {
        // A view still showing the from or to placeholder text means that date was not picked; the
        // toast names whichever is missing, or both.
        if (TextUtils.equals(fromDateView.getText().toString(), getResources().getString(R.string.text_from)) || TextUtils.equals(toDateView.getText().toString(), getResources().getString(R.string.text_to))) {
            String validationMessage;
            if (TextUtils.equals(fromDateView.getText().toString(), getResources().getString(R.string.text_from)) && TextUtils.equals(toDateView.getText().toString(), getResources().getString(R.string.text_to))) {
                validationMessage = getResources().getString(R.string.msg_plz_select_valid_date);
            } else if (TextUtils.equals(fromDateView.getText().toString(), getResources().getString(R.string.text_from))) {
                validationMessage = getResources().getString(R.string.msg_plz_select_from_date);
            } else {
                validationMessage = getResources().getString(R.string.msg_plz_select_to_date);
            }
            AppUtils.showToast(validationMessage, this);
        } else {
            // The date texts shown in the two views are sent unchanged as start and end.
            fetchTripHistory(fromDateView.getText().toString(), toDateView.getText().toString());
        }
    }

    private void showFromDatePicker() {
        DatePickerDialog fromDatePicker = new DatePickerDialog(
                this,
                fromDateListener,
                selectedYear,
                selectedMonth,
                selectedDay
        );

        // With useSelectedDateAsMax set the from date cannot pass the calendar field's time;
        // otherwise it cannot pass now.
        if (useSelectedDateAsMax) {
            fromDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        } else {
            fromDatePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }

        fromDatePicker.show();
    }

    private void showToDatePicker() {
        DatePickerDialog toDatePicker = new DatePickerDialog(
                this,
                toDateListener,
                selectedYear,
                selectedMonth,
                selectedDay
        );

        // The to date can never pass now; when hasMinDate is set it also cannot precede
        // minDateMillis.
        if (hasMinDate) {
            toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePicker.getDatePicker().setMinDate(minDateMillis);
        } else {
            toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        toDatePicker.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after leaving the screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlFromDate:
                showFromDatePicker();
                break;
            case R.id.rlToDate:
                showToDatePicker();
                break;
            case R.id.ivSearchHistory:
                searchTrips();
                break;
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

}
