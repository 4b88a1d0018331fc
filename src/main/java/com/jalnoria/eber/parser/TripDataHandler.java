/*
 * Turns server and Google Maps responses into app state. Settings, user, trip, provider and
 * city-type responses are copied into AppPreferences and the CurrentTrip singleton. Geocode and
 * distance-matrix JSON is flattened into string maps. A trip's fare is turned into an ordered list
 * of invoice lines. One shared instance comes from getInstance, and setContext must run before any
 * method that reads the stored preferences or context: the save methods, both parsers,
 * isResponseValid, loadCountryList and the resource lookups behind buildInvoiceItems. The public
 * format fields are shared formatters used here and available to callers.
 */
package com.jalnoria.eber.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.elite.user.R;
import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.datamodels.Invoice;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.UserData;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppPreferences;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.CurrencyFormatter;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDataHandler {
    /**
     * The pattern writes a literal 'Z' and the constructor pins this format to UTC, so the text it
     * produces and parses matches a real UTC timestamp.
     */
    public SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",Locale.US);
    public SimpleDateFormat timeAmPmFormat = new SimpleDateFormat("h:mm a",Locale.US);
    /**
     * Always gives two decimals, for example 2.5 becomes "2.50". This class uses it for tax
     * percentages, the surge multiplier and rental base-price subtitles.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Gives one decimal and is used for the provider rating, so 4.66 becomes "4.7".
     */
    public DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    /**
     * The '#' pattern shows no fraction digits, so 3.6 is rounded to "4".
     */
    public DecimalFormat wholeNumberFormat = new DecimalFormat("#");
    public SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
    public SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("d", Locale.US);
    public SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public SimpleDateFormat weekdayDayMonthFormat = new SimpleDateFormat("EE, dd MMM", Locale.US);
    /**
     * Has the same pattern as utcDateFormat, but the constructor gives it the device's default
     * time zone. The trailing 'Z' is then only literal text, and the same string is read as local
     * time.
     */
    public SimpleDateFormat localIsoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * This field and context are null until setContext runs, since the singleton is built without
     * a Context.
     */
    private AppPreferences preferences;
    private Context context;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final TripDataHandler instance = new TripDataHandler();

    public static TripDataHandler getInstance() {
        return instance;
    }

    /**
     * Time zones are set here once, and only for the two ISO formats. All other formats keep the
     * time zone they were created with.
     */
    private TripDataHandler() {
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localIsoFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Create an invoice item with the given title and price.
     */
    private Invoice createInvoiceItem(String title, String price) {
        Invoice invoice = new Invoice();
        invoice.setPrice(price);
        invoice.setTitle(title);
        return invoice;
    }

    /**
     * Create an invoice item with title, price and subtitle description.
     */
    private Invoice createInvoiceItemWithSubTitle(String title, String price, String subTitle) {
        Invoice invoice = new Invoice();
        invoice.setPrice(price);
        invoice.setSubTitle(subTitle);
        invoice.setTitle(title);
        return invoice;
    }

    /**
     * Get a string resource by its ID.
     */
    private String getStringResource(int resId) {
        // Reads from the context stored by setContext, not the context parameter of
        // buildInvoiceItems. Both must be usable when an invoice is built.
        return context.getResources().getString(resId);
    }

    /**
     * Formats the per-unit suffix (e.g., "/km" or "/2.0km").
     */
    private String formatPerUnitSuffix(Double distance, String unit) {
        // A distance of 1 or less shows only the unit: 0.5 or 1.0 with "km" both give "/km", while
        // 2.0 gives "/2.0km" through Double-to-String concatenation.
        if (distance <= 1) {
            return "/" + unit;
        }
        return "/" + distance + unit;
    }

    /**
     * Builds invoice items for fare details.
     */
    public ArrayList<Invoice> buildInvoiceItems(Context context, Trip trip, CityType cityType, NumberFormat currencyFormatter, Boolean isCreateInvoice) {
        // A null trip or city type yields an empty list with no payment line at all, not a null
        // list.
        ArrayList<Invoice> invoiceList = new ArrayList<>();
        if (trip == null || cityType == null) {
            return invoiceList;
        }

        // Cash-only mode
        if (isCreateInvoice) {
            // With isCreateInvoice true, the result is a single cash line holding the trip's cash
            // payment, and no fare rows are added.
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.text_cash),
                    currencyFormatter.format(trip.getCashPayment())
            ));
            return invoiceList;
        }

        // Distance unit label
        String unit = AppUtils.getDistanceUnit(context, trip.getUnit());

        // Add fixed or base fare

        if (trip.getTripType()== 0){
            // For trip type 0 the fixed-rate line appears only when the trip is marked fixed fare
            // and its fixed price is positive. Other trip types show a positive trip-type amount
            // under the same fixed-rate label instead.
            if (trip.isFixedFare() && trip.getFixedPrice() > 0) {
                invoiceList.add(createInvoiceItem(
                        getStringResource(R.string.text_fixed_rate),
                        currencyFormatter.format(trip.getFixedPrice())
                ));
            }
        }else {
            if (trip.getTripTypeAmount() > 0) {
                invoiceList.add(createInvoiceItem(
                        getStringResource(R.string.text_fixed_rate),
                        currencyFormatter.format(trip.getTripTypeAmount())
                ));
            }
        }

        // Trips with a car rental id always get a base-price line, even when it is zero. The
        // subtitle joins the included time and distance, for example base time 2 and distance 10
        // give "2.00" + the minutes label + " & 10.00" + the unit label.
        if (!TextUtils.isEmpty(trip.getCarRentalId())) {
            String subTitle = getInstance().priceFormat.format(cityType.getBasePriceTime()) +
                    context.getResources().getString(R.string.text_unit_mins) +
                    " & " +
                    getInstance().priceFormat.format(cityType.getBasePriceDistance()) +
                    AppUtils.getDistanceUnit(context, trip.getUnit());

            // getInstance() returns this same object, so priceFormat here is the field of this
            // instance.
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_base_price),
                    currencyFormatter.format(cityType.getBasePrice()),
                    subTitle
            ));
        } else if (cityType.getBasePrice() > 0 && !trip.isFixedFare()) {
            // Non-rental trips show the base price only when it is positive and the fare is not
            // fixed. The subtitle repeats the price with the per-unit suffix, for example a base
            // distance of 2 km gives the formatted price followed by "/2.0km".
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_base_price),
                    currencyFormatter.format(cityType.getBasePrice()),
                    currencyFormatter.format(cityType.getBasePrice()) +
                            formatPerUnitSuffix(cityType.getBasePriceDistance(), unit)
            ));
        }

        // Add distance cost
        if (trip.getDistanceCost() > 0) {
            // Passing 0.0 always takes the "/unit" branch of formatPerUnitSuffix, so the subtitle
            // reads as the price for one unit of distance.
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_distance_cost),
                    currencyFormatter.format(trip.getDistanceCost()),
                    currencyFormatter.format(cityType.getPricePerUnitDistance()) +
                            formatPerUnitSuffix(0.0, unit)
            ));
        }

        // Add time cost
        if (trip.getTimeCost() > 0) {
            // The amount comes from the trip and the rate in the subtitle comes from the city
            // type, so the two can differ.
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_time_cost),
                    currencyFormatter.format(trip.getTimeCost()),
                    currencyFormatter.format(cityType.getPriceForTotalTime()) +
                            getStringResource(R.string.text_unit_per_time)
            ));
        }

        // Add waiting time cost
        if (trip.getWaitingTimeCost() > 0) {
            // This line uses the same layout as the time cost line, with the city type's
            // waiting-time rate as the subtitle.
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_wait_time_cost),
                    currencyFormatter.format(trip.getWaitingTimeCost()),
                    currencyFormatter.format(cityType.getPriceForWaitingTime()) +
                            getStringResource(R.string.text_unit_per_time)
            ));
        }

        // Add tax fee
        if (trip.getTaxFee() > 0) {
            // The subtitle shows the city type's tax rate as a percentage, so a rate of 5 appears
            // as "5.00%" next to the trip's tax amount.
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_tax),
                    currencyFormatter.format(trip.getTaxFee()),
                    getInstance().priceFormat.format(cityType.getTax()) + "%"
            ));
        }

        // Add surge fee
        if (trip.getSurgeFee() > 0) {
            // The multiplier is shown with two decimals, so a multiplier of 1.5 gives "x1.50".
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_surge_price),
                    currencyFormatter.format(trip.getSurgeFee()),
                    "x" + getInstance().priceFormat.format(trip.getSurgeMultiplier())
            ));
        }

        // Add tip amount
        if (trip.getTipAmount() > 0) {
            // Tip, toll, miscellaneous fee and the discount lines below use no subtitle. Each
            // appears only when its amount is positive, and the order of these blocks is the order
            // shown on the invoice.
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.text_tip),
                    currencyFormatter.format(trip.getTipAmount())
            ));
        }

        // Add toll amount
        if (trip.getTollAmount() > 0) {
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.text_toll),
                    currencyFormatter.format(trip.getTollAmount())
            ));
        }

        // Add miscellaneous fee
        if (trip.getUserMiscellaneousFee() > 0) {
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.text_user_miscellaneous_fee),
                    currencyFormatter.format(trip.getUserMiscellaneousFee())
            ));
        }

        // Add user tax
        if (trip.getUserTaxFee() > 0) {
            // Uses the city type's user tax rate, which is kept apart from the tax rate shown on
            // the earlier tax line.
            invoiceList.add(createInvoiceItemWithSubTitle(
                    getStringResource(R.string.text_user_city_tax),
                    currencyFormatter.format(trip.getUserTaxFee()),
                    getInstance().priceFormat.format(cityType.getUserTax()) + "%"
            ));
        }

        // Add referral discount
        if (trip.getReferralPayment() > 0) {
            // Referral and promo amounts are listed as positive values, just like the charges
            // above them.
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.text_referral_bonus),
                    currencyFormatter.format(trip.getReferralPayment())
            ));
        }

        // Add promo discount
        if (trip.getPromoPayment() > 0) {
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.text_promo_bonus),
                    currencyFormatter.format(trip.getPromoPayment())
            ));
        }

        // Add wallet payment
        if (trip.getWalletPayment() > 0) {
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.text_wallet),
                    currencyFormatter.format(trip.getWalletPayment())
            ));
        }
        // A positive leftover negative wallet balance is shown under the cancel_trip_value label.
        if (trip.getRemainingWalletNegativeBalance() > 0) {
            invoiceList.add(createInvoiceItem(
                    getStringResource(R.string.cancel_trip_value),
                    currencyFormatter.format(trip.getRemainingWalletNegativeBalance())
            ));
        }
        // Add final payment line
        String title;
        // Chooses the closing line from the payment mode. Mode 0 shows the remaining payment when
        // it is positive and otherwise the card payment; every other mode shows the cash payment.
        // For example, mode 0 with 3.5 remaining gives the remain line with 3.5, and with 0
        // remaining it gives the card amount.
        double payment;
        if (trip.getPaymentMode() == 0) {
            if (trip.getRemainingPayment() > 0) {
                title = getStringResource(R.string.text_remain);
                payment = trip.getRemainingPayment();
            } else {
                title = getStringResource(R.string.text_card);
                payment = trip.getCardPayment();
            }
        } else {
            title = getStringResource(R.string.text_cash);
            payment = trip.getCashPayment();
        }

        // Unless one of the earlier returns is taken, this payment line is always the last item.
        invoiceList.add(createInvoiceItem(title, currencyFormatter.format(payment)));
        return invoiceList;

    }

    /**
     * parse geocode response which get location address
     *
     * @param response geocode JSON response
     */
    public HashMap<String, String> parseGeocodeResponse(String response) {
        // Logs the whole raw response before parsing.
        AppLog.logInfo("ParseContent", response);
        HashMap<String, String> placeInfoMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only a top-level status of "OK" is parsed, and only the first entry in results is
            // used.
            if (jsonObject.getString("status").equals("OK")) {
                JSONObject jsonResultsObject = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONArray addressComponentsArray = jsonResultsObject.getJSONArray("address_components");
                placeInfoMap.put("formatted_address", jsonResultsObject.getString("formatted_address"));
                JSONObject jsonGeometryObject = jsonResultsObject.getJSONObject("geometry");
                // getString turns the numeric lat and lng into strings, so callers get text such
                // as "12.34" and must parse it back.
                placeInfoMap.put("lat", jsonGeometryObject.getJSONObject("location").getString("lat"));
                placeInfoMap.put("lng", jsonGeometryObject.getJSONObject("location").getString("lng"));
                // Only the first entry in each component's types array is checked. A component
                // whose first type is something else is skipped even if a later type would match,
                // and a repeated match overwrites the earlier value in the map.
                int jsonArrayLength = addressComponentsArray.length();
                for (int i = 0; i < jsonArrayLength; i++) {
                    JSONObject addressComponentsObject = addressComponentsArray.getJSONObject(i);
                    JSONArray typesJsonArray = addressComponentsObject.getJSONArray("types");
                    // Keys for components that never match stay absent, so callers may find a map
                    // without locality or country.
                    if (typesJsonArray.length() > 0) {
                        if ("locality".equals(typesJsonArray.get(0).toString())) {
                            placeInfoMap.put("locality", addressComponentsObject.getString("long_name"));
                        } else if ("administrative_area_level_2".equals(typesJsonArray.get(0).toString())) {
                            placeInfoMap.put("administrative_area_level_2", addressComponentsObject.getString("long_name"));
                        } else if ("administrative_area_level_1".equals(typesJsonArray.get(0).toString())) {
                            placeInfoMap.put("administrative_area_level_1", addressComponentsObject.getString("long_name"));
                        } else if ("country".equals(typesJsonArray.get(0).toString())) {
                            placeInfoMap.put("country", addressComponentsObject.getString("long_name"));
                            // Only the country component adds a second key. It stores both the
                            // long name and the short name as the country code.
                            placeInfoMap.put("country_code", addressComponentsObject.getString("short_name"));
                        }
                    }
                }
                return placeInfoMap;
            } else {
                // For a status other than "OK" the error_message text is shown in a toast.
                // optString gives "" when that field is missing, and the method then returns null.
                AppUtils.showToast("" + jsonObject.optString("error_message"), context);
            }

        } catch (JSONException e) {
            // Malformed JSON or missing keys also end in null, after the exception is logged.
            AppLog.logException("ParseContent", e);
        }
        return null;
    }

    /**
     * Sets up the singleton. Both fields change together, and a later call replaces them for every
     * caller of the shared instance.
     */
    public void setContext(Context context) {
        this.preferences = AppPreferences.getInstance(context);
        this.context = context;
    }

    /**
     * Copies admin settings into preferences, then applies per-user trip state when the response
     * includes user data. It assumes getAdminSettings() returns a non-null object.
     */
    public void saveSettings(SettingsDetailsResponse settingsDetailsResponse) {
        AdminSettings adminSettings = settingsDetailsResponse.getAdminSettings();

        preferences.putGoogleKey(adminSettings.getAndroidUserAppGoogleKey());
        preferences.putStripePublishableKey(adminSettings.getStripePublishableKey());
        preferences.putTwilioNumber(adminSettings.getTwilioNumber());

        // An empty terms URL falls back to the web URL plus "terms", and an empty privacy URL
        // falls back to the web URL plus "support".
        String tAndCUrl = TextUtils.isEmpty(adminSettings.getTermsAndConditionUrl())
                ? ApiClient.getWebUrl() + "terms"
                : adminSettings.getTermsAndConditionUrl();

        String privacyPolicyUrl = TextUtils.isEmpty(adminSettings.getPrivacyPolicyUrl())
                ? ApiClient.getWebUrl() + "support"
                : adminSettings.getPrivacyPolicyUrl();

        preferences.putTermsAndConditionsUrl(tAndCUrl);
        preferences.putPrivacyPolicyUrl(privacyPolicyUrl);
        preferences.putIsUserEmailVerification(adminSettings.isUserEmailVerification());
        preferences.putIsUserSms(adminSettings.isUserSms());
        preferences.putContactUsEmail(adminSettings.getContactUsEmail());
        preferences.putAdminPhone(adminSettings.getAdminPhone());
        preferences.putScheduledRequestPreStartMinute(adminSettings.getScheduledRequestPreStartMinute());
        preferences.putIsUserPath(adminSettings.isUserPath());
        // The stored trip id is cleared first, so a response without user data leaves no stale
        // trip id. With user data it is overwritten just below.
        preferences.putTripId("");
        preferences.putIsTwilioCallMasking(adminSettings.isTwilioCallMasking());

        if (settingsDetailsResponse.getUserData() != null) {
            UserData userData = settingsDetailsResponse.getUserData();
            preferences.putIsReferral(userData.getIsReferral());
            preferences.putTripId(userData.getTripId());
            // These values go to the in-memory CurrentTrip rather than preferences, so they last
            // only for the process lifetime.
            CurrentTrip.getInstance().setIsTripEnd(userData.getIsTripEnd());
            CurrentTrip.getInstance().setProviderId(userData.getProviderId());
            CurrentTrip.getInstance().setIsProviderAccepted(userData.getIsProviderAccepted());
            CurrentTrip.getInstance().setIsProviderStatus(userData.getIsProviderStatus());
            CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            // The wallet currency is applied only when the code is non-empty, so an empty code
            // keeps whatever CurrentTrip already held. The formatter is then requested for that
            // same code.
            if (!TextUtils.isEmpty(userData.getWalletCurrencyCode())) {
                CurrentTrip.getInstance().setCurrencyCode(userData.getWalletCurrencyCode());
                CurrencyFormatter.getInstance(context).getCurrencyFormat(userData.getWalletCurrencyCode());
            }
            // The country referral flag is updated only when country details are present;
            // otherwise the stored value stays as it was.
            if (userData.getCountryDetail() != null) {
                preferences.putIsCountryReferral(userData.getCountryDetail().isReferral());
            }
        }

    }

    /**
     * On success the new trip id is saved and true is returned. A failure changes nothing and
     * shows no toast.
     */
    public boolean saveCreateTripResponse(CreateTripResponse createTripResponse) {
        if (createTripResponse.isSuccess()) {
            preferences.putTripId(createTripResponse.getTripId());
            return true;
        } else {
            return false;
        }
    }

    /**
     * On success the provider fields are copied into CurrentTrip. The picture path is prefixed
     * with the web URL, and the rating is stored as one-decimal text. On failure an error toast
     * uses the response's error code.
     */
    public boolean saveProviderDetails(ProviderDetailResponse providerDetailResponse) {
        if (providerDetailResponse.isSuccess()) {
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            Provider provider = providerDetailResponse.getProvider();
            currentTrip.setProviderFirstName(provider.getFirstName());
            currentTrip.setProviderLastName(provider.getLastName());
            currentTrip.setProviderId(provider.getId());
            currentTrip.setProviderCarModal(provider.getCarModel());
            currentTrip.setProviderCarNumber(provider.getCarNumber());
            currentTrip.setProviderProfileImage(ApiClient.getWebUrl() + provider.getPicture());
            currentTrip.setProviderPhone(provider.getPhone());
            currentTrip.setRating(oneDecimalFormat.format(provider.getRate()));
            currentTrip.setPhoneCountryCode(provider.getCountryPhoneCode());
            return true;
        } else {
            AppUtils.showErrorToast(providerDetailResponse.getErrorCode(), context);
            return false;
        }
    }

    /**
     * On success, fills CurrentTrip from both the trip and the response, and stores the trip id
     * and the city's payment and promo flags in preferences. A failed response changes nothing.
     */
    public boolean saveTripDetails(TripResponse tripResponse) {
        if (tripResponse.isSuccess()) {
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            currentTrip.setWaitingTimeStartAfterMinute(String.valueOf(tripResponse.getWaitingTimeStartAfterMinute()));
            currentTrip.setPriceForWaitingTime(tripResponse.getPriceForWaitingTime());
            currentTrip.setTotalWaitTime(tripResponse.getTotalWaitTime());
            Trip trip = tripResponse.getTrip();
            currentTrip.setIsTripCanceled(trip.getIsTripCancelled());
            currentTrip.setTotal(trip.getTotal());
            currentTrip.setPromoPayment(trip.getPromoPayment());
            currentTrip.setReferralPayment(trip.getReferralPayment());
            currentTrip.setTotalAfterSurgeFees(trip.getTotalAfterSurgeFees());
            currentTrip.setFixedRate(trip.isFixedFare());
            currentTrip.setIsTripEnd(trip.getIsTripEnd());
            currentTrip.setTip(trip.isIsTip());
            preferences.putTripId(trip.getId());
            currentTrip.setPaymentMode(trip.getPaymentMode());
            currentTrip.setProviderId(trip.getConfirmedProvider());
            currentTrip.setSrcAddress(trip.getSourceAddress());
            currentTrip.setDestAddress(trip.getDestinationAddress());
            currentTrip.setIsProviderAccepted(trip.getIsProviderAccepted());
            currentTrip.setIsProviderStatus(trip.getIsProviderStatus());
            currentTrip.setIsProviderRated(trip.getIsProviderRated());
            currentTrip.setUnit(trip.getUnit());
            currentTrip.setCurrencyCode(trip.getCurrencycode());
            currentTrip.setTripNumber(String.valueOf(trip.getUniqueId()));
            currentTrip.setTripTypeAmount(trip.getTripTypeAmount());
            currentTrip.setTripType(trip.getTripType());
            currentTrip.setCancellationFee(tripResponse.getCancellationFee());

            // The source location is read as latitude at index 0 and longitude at index 1, so it
            // must hold at least two entries.
            currentTrip.setSrcLatitude(trip.getSourceLocation().get(0));
            currentTrip.setSrcLongitude(trip.getSourceLocation().get(1));
            // The destination is copied only when the list exists and its first entry is non-null.
            // Otherwise CurrentTrip keeps its previous destination coordinates.
            if (trip.getDestinationLocation() != null && !trip.getDestinationLocation().isEmpty() && trip.getDestinationLocation().get(0) != null) {
                currentTrip.setDestLatitude(trip.getDestinationLocation().get(0));
                currentTrip.setDestLongitude(trip.getDestinationLocation().get(1));
            }
            // This assumes a successful trip response always carries a city detail.
            CityDetail cityDetail = tripResponse.getCityDetail();
            preferences.putIsPaymentModeCard(cityDetail.getIsPaymentModeCard());
            preferences.putIsPaymentModeCash(cityDetail.getIsPaymentModeCash());
            preferences.putIsPromoApplyForCard(cityDetail.getIsPromoApplyForCard());
            preferences.putIsPromoApplyForCash(cityDetail.getIsPromoApplyForCash());
            currentTrip.setIsPromoUsed(tripResponse.getIsPromoUsed());
            // The map pin path is turned into a full URL the same way as the provider picture.
            currentTrip.setDriverCarImage(ApiClient.getWebUrl() + tripResponse.getMapPinImageUrl());
            // The int cast drops the fraction, so 12.9 becomes 12.
            currentTrip.setTotalTime((int) trip.getTotalTime());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Succeeds only when the flag is set and at least one city type is present. The types
     * themselves are not stored here, only the city's payment and promo flags, server time, time
     * zone and fixed-fare prompt flag.
     */
    public boolean saveCityTypes(TypesResponse typesResponse) {
        if (typesResponse.isSuccess() && typesResponse.getCityTypes() != null && !typesResponse.getCityTypes().isEmpty()) {
            CityDetail cityDetail = typesResponse.getCityDetail();
            preferences.putIsPaymentModeCard(cityDetail.getIsPaymentModeCard());
            preferences.putIsPaymentModeCash(cityDetail.getIsPaymentModeCash());
            preferences.putIsPromoApplyForCard(cityDetail.getIsPromoApplyForCard());
            preferences.putIsPromoApplyForCash(cityDetail.getIsPromoApplyForCash());
            final CurrentTrip currentTrip = CurrentTrip.getInstance();
            currentTrip.setServerTime(typesResponse.getServerTime());
            currentTrip.setCityTimeZone(cityDetail.getTimezone());
            currentTrip.setAskFroFixedRate(cityDetail.isIsAskUserForFixedFare());
            return true;
        }
        return false;
    }

    /**
     * On success the profile fields are always saved. A login also saves the session token, the
     * first social id (or "" when there is none), referral and approval flags, the wallet currency
     * and corporate details.
     */
    public boolean saveUserData(UserDataResponse userDataResponse, boolean isLogin, boolean isToast) {
        if (userDataResponse.isSuccess()) {
            final UserData userData = userDataResponse.getUserData();
            preferences.putUserId(userData.getUserId());
            preferences.putPhone(userData.getPhone());
            preferences.putFirstName(userData.getFirstName());
            preferences.putLastName(userData.getLastName());
            preferences.putProfilePic(ApiClient.getWebUrl() + userData.getPicture());
            preferences.putCountryPhoneCode(userData.getCountryPhoneCode());
            preferences.putEmail(userData.getEmail());
            if (isLogin) {
                CurrentTrip.getInstance().setCurrencyCode(userData.getWalletCurrencyCode());
                preferences.putSessionToken(userData.getToken());
                preferences.putSocialId(userData.getSocialIds() != null && userData.getSocialIds().size() > 0 ? userData.getSocialIds().get(0) : "");
                preferences.putReferralCode(userData.getReferralCode());
                preferences.putIsDocumentUploaded(userData.getIsDocumentUploaded());
                preferences.putIsApproved(userData.getIsApproved());
                preferences.putIsReferral(userData.getIsReferral());
                if (userData.getCountryDetail() != null) {
                    preferences.putIsCountryReferral(userData.getCountryDetail().isReferral());
                }
                CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            }
            // isToast shows the server's message only on success.
            if (isToast) {
                AppUtils.showToast(userDataResponse.getMessage(), context);
            }
            return true;
        } else {
            // On failure a toast is shown only for a non-zero error code, so a failure with code 0
            // returns false without a message.
            if (userDataResponse.getErrorCode() != 0) {
                AppUtils.showErrorToast(userDataResponse.getErrorCode(), context);
            }
            return false;
        }
    }

    /**
     * Retrofit's isSuccessful means an HTTP status from 200 to 299. parseDistanceMatrixResponse
     * relies on this check before it reads the body.
     */
    public boolean isResponseValid(Response<?> response) {
        // Both checks must pass; otherwise the error toast uses the HTTP status code and any
        // progress dialog is hidden before false is returned.
        if (response.isSuccessful() && response.body() != null) {
            return true;
        } else {
            AppUtils.showErrorToast(response.code(), context);
            AppUtils.hideProgressDialog();
            return false;
        }
    }

    /**
     * Reads the raw country_list resource one byte at a time into memory, then lets Gson build the
     * list from that JSON text.
     */
    public ArrayList<Country> loadCountryList() {
        InputStream inputStream = context.getResources().openRawResource(R.raw.country_list);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            // A read error only prints the stack trace. Parsing then continues with whatever bytes
            // were read so far.
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // The token supplies the generic list type, because Gson cannot recover ArrayList<Country>
        // from a raw class.
        Type countryListType = new CountryListTypeToken(this).getType();
        // ByteArrayOutputStream.toString() decodes the bytes with the platform's default charset.
        return gson.fromJson(byteArrayOutputStream.toString(), countryListType);
    }

    /**
     * parse distance matrix response which get distance and duration.
     *
     * @param response HTTP response whose body holds the distance matrix JSON.
     */
    public HashMap<String, String> parseDistanceMatrixResponse(Response<ResponseBody> response) {
        // An invalid response has already produced a toast in isResponseValid, and null is
        // returned without parsing.
        if (isResponseValid(response)) {
            HashMap<String, String> placeInfoMap = new HashMap<>();
            try {
                // OkHttp lets a response body be read only once, so this string is the only copy
                // available for logging and parsing.
                String responseString = response.body().string();
                AppLog.logInfo("DISTANCE_MATRIX", responseString);
                JSONObject jsonObject = new JSONObject(responseString);
                // Only the top-level status is checked. The single origin and single destination
                // are taken from index 0 of each array.
                if (jsonObject.getString("status").equals("OK")) {
                    /* get destination address*/
                    String nameAddress = jsonObject.getJSONArray("destination_addresses").getString(0);

                    /* get source address*/
                    String addressFrom = jsonObject.getJSONArray("origin_addresses").getString(0);
                    // Only the first row and its first element are read, which fits a request with
                    // one origin and one destination.
                    JSONObject element = jsonObject.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);

                    /* get valid distance*/
                    String distance = element.getJSONObject("distance").getString("value");

                    /* get valid duration */
                    String duration_value = element.getJSONObject("duration").getString("value");

                    /* get duration text*/
                    String duration_text = element.getJSONObject("duration").getString("text");
                    // In the Distance Matrix API, distance and duration values are meters and
                    // seconds. They are stored as strings, along with the readable duration text
                    // under the key "text".
                    placeInfoMap.put("destination_addresses", nameAddress);
                    placeInfoMap.put("distance", distance);
                    placeInfoMap.put("duration", duration_value);
                    placeInfoMap.put("origin_addresses", addressFrom);
                    placeInfoMap.put("text", duration_text);
                    return placeInfoMap;
                } else {
                    // A status other than "OK" shows error_message (or "" when it is missing) and
                    // returns null.
                    AppUtils.showToast("" + jsonObject.optString("error_message"), context);
                }

            } catch (JSONException | IOException e) {
                // Both malformed JSON and a failed body read are logged, and the method then
                // returns null.
                AppLog.logException("ParseContent", e);
            }
        }
        return null;
    }
}
