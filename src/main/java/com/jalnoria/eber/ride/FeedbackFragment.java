/*
 * Builds the feedback screen from fragment_feedback, fills it from the shared CurrentTrip and the
 * activity's trip data, and sends the rating when the user confirms. Views are bound in
 * onCreateView and populated in onActivityCreated. The done button goes through onClick to
 * submitFeedback, which posts a JSON body and passes the reply to FeedbackSubmitCallback. Every
 * step reads helpers from the activity field that BaseFragment sets in onCreate.
 */
package com.jalnoria.eber.ride;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Shows the finished trip summary and lets the user rate the driver.
 */
public class FeedbackFragment extends BaseFragment {

    /**
     * These views are bound in onCreateView and stay null until then, so onActivityCreated and
     * submitFeedback depend on that call order.
     */
    private MyFontTextView tvTripDistance, tvTripTime, tvDriverFullName;
    private MyFontEdittextView etComment;
    private ImageView ivDriverImage;
    private RatingBar rbRateProvider;
    private MyFontButton btnFeedBackDone;

    /**
     * Submit feedback.
     */
    public void submitFeedback() {
        // The dialog stays open until FeedbackSubmitCallback hides it on a valid reply or a
        // transport failure.
        AppUtils.showProgressDialog(activity, activity
                .getResources().getString(R.string.msg_waiting_for_ratting), false, null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("review", etComment.getText().toString());
            // The rating is sent as the RatingBar's float value, e.g. 4.0 for four stars.
            jsonObject.put("rating", rbRateProvider.getRating());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<IsSuccessResponse> isSuccessResponseCall = apiService.giveRating
                    (ApiClient.toRequestBody(jsonObject));
            // enqueue sends the request asynchronously. The callback keeps this fragment so it can
            // reach the activity when the reply arrives.
            isSuccessResponseCall.enqueue(new FeedbackSubmitCallback(this));
        } catch (JSONException e) {
            // If building the body throws, the error is logged and no request is sent.
            AppLog.logException("FeedbackFragment", e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setToolbarBackground(true, R.drawable.toolbar_bg_rounded, R.dimen.toolbar_elevation);
        activity.setToolbarIcon(null, null);
        activity.preferenceHelper.setFeedbackScreenOpen(true);
        activity.setToolbarTitle((activity.getResources().getString(R.string.text_feed_back)));
        // Time is a whole number followed directly by the text_unit_mins string with no space,
        // e.g. 12 then the unit text.
        tvTripTime.setText(activity.networkHelper.wholeNumberFormat.format(
                CurrentTrip.getInstance().getTime()) +
                activity.getResources().getString(R.string.text_unit_mins));
        // Distance uses priceFormat, then a space, then the unit name chosen from the trip's unit
        // code.
        tvTripDistance.setText(activity.networkHelper.priceFormat.format(
                CurrentTrip.getInstance().getDistance()) + " " +
                AppUtils.getDistanceUnit(activity, CurrentTrip
                        .getInstance().getUnit()));
        btnFeedBackDone.setOnClickListener(this);
        // The driver photo is loaded at 200 by 200 pixels, shows the ellipse drawable while
        // loading or on error, and appears without a fade-in.
        GlideRequestBuilder<Drawable> builder = GlideRequestsProvider.with
                (activity).load(activity.currentTrip.getProviderProfileImage());
        builder.overrideDimensions(200, 200);
        builder.setErrorDrawable(R.drawable.ellipse);
        builder.placeholder(R.drawable.ellipse);
        builder.dontAnimate();
        builder.into(ivDriverImage);
        // The full name is the first and last names joined by one space.
        tvDriverFullName.setText(activity.currentTrip.getProviderFirstName() + " " +
                activity.currentTrip.getProviderLastName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnFeedBackDone:
                // A rating of 0 means no star was chosen. In that case no request is sent and a
                // prompt is shown instead.
                if (rbRateProvider.getRating() != 0) {
                    submitFeedback();
                } else {
                AppUtils.showToast(activity.getResources().getString(R.string.msg_give_ratting), activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        tvTripDistance = rootView.findViewById(R.id.tvTripDistance);
        tvTripTime = rootView.findViewById(R.id.tvTripTime);
        ivDriverImage = rootView.findViewById(R.id.ivDriverImage);
        etComment = rootView.findViewById(R.id.etComment);
        rbRateProvider = rootView.findViewById(R.id.ratingBar);
        tvDriverFullName = rootView.findViewById(R.id.tvDriverFullName);
        btnFeedBackDone = rootView.findViewById(R.id.btnFeedBackDone);
        return rootView;
    }
}
