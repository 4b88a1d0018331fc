/*
 * Presents a fare estimate for one vehicle type in a full-screen dialog with a transparent window
 * background. The constructor inflates the layout and caches every view. showFareDetails then
 * fills the views, chooses between the base-fare and fixed-rate sections by trip type, and hides
 * optional rows. Clicks on the estimate button, the cancel button and the destination text become
 * the abstract callbacks that a subclass implements. onGetFareEstimate receives the continue flag
 * recorded by the most recent showFareDetails call.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elite.user.R;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.CurrencyFormatter;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;

import java.text.NumberFormat;

public abstract class FareEstimateDialog extends Dialog implements
        View.OnClickListener {

    private final MyFontTextViewMedium minFareText;
    private final ImageView vehicleImage;
    private final MyFontButton getFareButton;
    private final MyFontTextView etaMessageText;
    private final MyFontTextView sourceText;
    private final MyFontTextViewMedium fareTimeCostText;
    private final MyFontTextViewMedium distanceText;
    private final MyFontTextView vehicleTypeText;
    private final MyFontTextView destinationText;
    private final MyFontTextViewMedium taxText;
    private final MyFontTextViewMedium surgePricingText;
    private final MyFontTextViewMedium perMileText;
    private final MyFontTextViewMedium etaText;
    private final MyFontButton cancelButton;
    private final MyFontTextViewMedium maxSizeText;
    private final MyFontTextViewMedium mainFareEtaText;
    private final MyFontTextViewMedium cancelFeeText;
    private final MyFontTextView fareUnitText;
    private final LinearLayout taxLayout;
    private final LinearLayout cancelFeeLayout;
    private final LinearLayout surgePricingLayout;
    private final LinearLayout baseFareLayout;
    private final LinearLayout fixedFareLayout;
    private final MyFontTextViewMedium tripTypeText;
    private final MyFontTextViewMedium fixedRateMaxSizeText;
    private final MyFontTextViewMedium fixedRateAmountText;
    /**
     * Supplies the NumberFormat for the currency symbol passed to showFareDetails.
     */
    private final CurrencyFormatter currencyFormatter;
    private final Context dialogContext;
    /**
     * Set by showFareDetails and read when the estimate button is clicked; it stays false if
     * showFareDetails was never called.
     */
    private boolean continueEnabled;

    public FareEstimateDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, because window features
        // cannot be changed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fare_est_detail);
        dialogContext = context;
        getFareButton = findViewById(R.id.btnGetFareEstimate);
        // This dialog listens for clicks on the estimate button, the cancel button and the
        // destination text; onClick tells them apart by view id.
        getFareButton.setOnClickListener(this);
        minFareText = findViewById(R.id.tvMinFare);
        perMileText = findViewById(R.id.tvPerMile);
        fareTimeCostText = findViewById(R.id.tvFareTimeCost);
        taxText = findViewById(R.id.tvTax);
        maxSizeText = findViewById(R.id.tvMaxSize);
        etaText = findViewById(R.id.tvEta);
        mainFareEtaText = findViewById(R.id.tvMainFareEta);
        destinationText = findViewById(R.id.tvFareDest);
        destinationText.setOnClickListener(this);
        sourceText = findViewById(R.id.tvFareSrc);
        cancelButton = findViewById(R.id.btnCancel);
        etaMessageText = findViewById(R.id.tvEtaMessage);
        cancelButton.setOnClickListener(this);
        vehicleTypeText = findViewById(R.id.tvVehicleTypeName);
        distanceText = findViewById(R.id.tvFareDistance);
        fareUnitText = findViewById(R.id.tvFareUnit);
        cancelFeeText = findViewById(R.id.tvCancelFee);
        vehicleImage = findViewById(R.id.ivVehicleImage);
        taxLayout = findViewById(R.id.llTax);
        cancelFeeLayout = findViewById(R.id.llCancelFee);
        surgePricingLayout = findViewById(R.id.llSurgePricing);
        surgePricingText = findViewById(R.id.tvSurgePricing);
        baseFareLayout = findViewById(R.id.llBaseFareLayout);
        fixedFareLayout = findViewById(R.id.llFixedFareLayout);
        tripTypeText = findViewById(R.id.tvTripType);
        fixedRateAmountText = findViewById(R.id.tvFixedRateAmount);
        fixedRateMaxSizeText = findViewById(R.id.tvFixedRateMaxSize);
        // The window fills the screen in both dimensions, and with the transparent background only
        // the layout's own drawing is visible.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        param.height = LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        getWindow().setAttributes(param);
        currencyFormatter = CurrencyFormatter.getInstance(context);

    }

    /**
     * Switches to the fixed-rate section by hiding the base fare and surge rows. It fills the trip
     * type, the capacity as the count plus the person label, and the rate formatted in the given
     * currency format. The isSurgePrice branch of showFareDetails runs afterwards and sets the
     * surge row's visibility again.
     */
    private void showFixedRate(NumberFormat format, double fixedRate, int maxSize, String tripType) {
        baseFareLayout.setVisibility(View.GONE);
        fixedFareLayout.setVisibility(View.VISIBLE);
        tripTypeText.setText(tripType);
        fixedRateMaxSizeText.setText(maxSize + " " + dialogContext.getResources()
                .getString(R.string.text_person));
        fixedRateAmountText.setText(format.format(fixedRate));
        surgePricingLayout.setVisibility(View.GONE);
    }

    /**
     * Switches back to the base fare section; as in showFixedRate, the isSurgePrice branch decides
     * the surge row's final visibility.
     */
    private void showBaseFare() {
        baseFareLayout.setVisibility(View.VISIBLE);
        fixedFareLayout.setVisibility(View.GONE);
        surgePricingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called on the cancel button; the dialog does not dismiss itself here, so the subclass
     * decides whether it closes.
     */
    public abstract void onCancel();

    /**
     * Fills every field and can be called again on the same dialog. The tax and cancel-fee rows
     * are shown only when positive.
     */
    public void showFareDetails(String vehicleTypeName,
                                double baseFare,
                                double baseFareDistance,
                                double distancePrice,
                                double timePrice,
                                int maxSize,
                                double fixedPriceAmount,
                                int eta,
                                String source,
                                String destination,
                                String currencySymbol,
                                Double distance,
                                Double tax,
                                String distanceUnit,
                                double cancelFee,
                                String vehicleImageUrl,
                                boolean isContinue,
                                double surgePriceValue,
                                boolean isSurgePrice,
                                int tripType) {
        // Built once per call from the given symbol and used for every money value; tax, distance
        // and surge use the shared priceFormat instead.
        NumberFormat decimalFormat = currencyFormatter.getCurrencyFormat(currencySymbol);
        continueEnabled = isContinue;
        vehicleTypeText.setText(vehicleTypeName);
        // 0 shows the base fare, 11 to 13 are fixed-rate trips, other types leave the layout unchanged
        switch (tripType) {
            case 13:
                showFixedRate(decimalFormat, fixedPriceAmount, maxSize,
                        dialogContext.getResources().getString(R.string.text_city_trip));
                break;
            case 12:
                showFixedRate(decimalFormat, fixedPriceAmount, maxSize,
                        dialogContext.getResources().getString(R.string.text_zone_trip));
                break;
            case 11:
                showFixedRate(decimalFormat, fixedPriceAmount, maxSize,
                        dialogContext.getResources().getString(R.string.text_airport_trip));
                break;
            case 0:
                showBaseFare();
                break;

            default:
                break;
        }
        // The base fare, followed by the suffix that AppUtils builds from baseFareDistance and
        // distanceUnit.
        minFareText.setText(decimalFormat.format(baseFare) +
                AppUtils.formatPriceSuffix(getContext(), baseFareDistance, distanceUnit));

        perMileText.setText(decimalFormat.format(distancePrice) +
                dialogContext.getResources().getString(R.string.text_unit_per_kms));
        fareTimeCostText.setText(decimalFormat.format(timePrice) +
                dialogContext.getResources().getString(R.string.text_unit_per_min));
        maxSizeText.setText(maxSize + " "
                + dialogContext.getResources().getString(R.string.text_person));
        // Set to the fixed price first; overwritten with 0.00 below when no destination is given.
        mainFareEtaText.setText(decimalFormat.format(fixedPriceAmount));
        sourceText.setText(AppUtils.trimAddress(source));
        destinationText.setText(AppUtils.trimAddress(destination));
        // With a null or empty destination, distance, ETA and main fare show zero placeholders and
        // the distance argument is never read, so it may be null in that case.
        if (TextUtils.isEmpty(destination)) {
            distanceText.setText("0.00");
            etaText.setText("0");
            mainFareEtaText.setText("0.00");
        } else {

            distanceText.setText(TripDataHandler.getInstance().priceFormat.format(distance));
            etaText.setText(String.valueOf(eta));
        }
        // The comparison unboxes tax, so tax must not be null. For example, a tax of 5.0 shows
        // priceFormat of 5.0 followed by " %".
        if (tax > 0) {
            taxLayout.setVisibility(View.VISIBLE);
            taxText.setText(TripDataHandler.getInstance().priceFormat.format(tax) + " %");
        } else {
            taxLayout.setVisibility(View.GONE);
        }
        if (cancelFee > 0) {
            cancelFeeLayout.setVisibility(View.VISIBLE);
            cancelFeeText.setText(decimalFormat.format(cancelFee));
        } else {
            cancelFeeLayout.setVisibility(View.GONE);
        }
        // Only the continue case sets the button text, and only then can the destination text be
        // clicked to raise onDestinationClick.
        if (isContinue) {
            getFareButton.setText(dialogContext.getResources().getString(R.string.text_continue));
            destinationText.setClickable(true);
        } else {
            destinationText.setClickable(false);
        }
        // Overrides whatever the trip type switch did to the surge row. A surgePriceValue of 1.5
        // with isSurgePrice true shows priceFormat of 1.5 followed by x. With isSurgePrice false
        // the row is hidden and its text reset to 1.0x.
        if (isSurgePrice) {
            surgePricingLayout.setVisibility(View.VISIBLE);
            surgePricingText.setText(TripDataHandler.getInstance()
                    .priceFormat.format(surgePriceValue) + "x");
        } else {
            surgePricingLayout.setVisibility(View.GONE);
            surgePricingText.setText("1.0x");
        }
        fareUnitText.setText(distanceUnit);

        // The image path is appended to the API base URL. Glide loads it asynchronously into a 200
        // by 200 target and shows the ellipse drawable until the image arrives.
        final GlideRequestBuilder<Drawable> drawableGlideRequestBuilder = GlideRequestsProvider.with(dialogContext).load(com.jalnoria.eber.parser.ApiClient.getBaseUrl() + vehicleImageUrl);

        drawableGlideRequestBuilder.overrideDimensions(200, 200);

        drawableGlideRequestBuilder.placeholder(R.drawable.ellipse);

        drawableGlideRequestBuilder.into(vehicleImage);
    }

    /**
     * Receives the continue flag from the most recent showFareDetails call.
     */
    public abstract void onGetFareEstimate(boolean isContinue);

    public abstract void onDestinationClick();

    /**
     * Routes each registered view to its callback; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetFareEstimate:
                onGetFareEstimate(continueEnabled);
                break;
            case R.id.btnCancel:
                onCancel();
                break;
            case R.id.tvFareDest:
                onDestinationClick();
                break;
            default:
                break;
        }
    }

    /**
     * The movement method makes the ETA message text scrollable; this runs when the dialog is
     * first created, at its first show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        etaMessageText.setMovementMethod(new ScrollingMovementMethod());
    }
}
