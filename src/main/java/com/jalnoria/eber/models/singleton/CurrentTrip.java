/*
 * Holds one copy of the current trip for the whole process. Setters fill it field by field as
 * replies arrive, and any screen reads it back through getInstance. The class computes nothing
 * and, apart from a null check in setSpeakingLanguages, checks nothing, so values change only when
 * a caller sets them. clear() returns every trip field to its starting value, the same state a
 * fresh instance has. The speaking language list is the one field that is never replaced, only
 * refilled.
 */
package com.jalnoria.eber.models.singleton;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.jalnoria.eber.models.datamodels.CorporateDetail;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.datamodels.Language;

import java.util.ArrayList;

/**
 * The trip the user is on, as last read from the server, plus the data the screens share with it:
 * the wallet currency, the corporate account, the country list and the place search session. It
 * lives as long as the app process.
 */
public class CurrentTrip {
    /**
     * Built eagerly when the class loads, so getInstance has no null case; the private constructor
     * keeps any second object from being made.
     */
    private static final CurrentTrip instance = new CurrentTrip();
    private String srcAddress;
    /**
     * Coordinates are primitive doubles, so an unset or cleared point reads 0.0, the same as a
     * real point at latitude 0, longitude 0. A null address is the clearer sign that no source is
     * set.
     */
    private double srcLatitude;
    private double srcLongitude;
    private String destAddress;
    private double destLatitude;
    private double destLongitude;
    private String tripNumber;
    private int tripType;
    /**
     * tripTypeAmount is a double kept beside the int tripType; the class stores them separately
     * and never links one to the other.
     */
    private double tripTypeAmount;
    /**
     * unit is an int stored exactly as sent.
     */
    private int unit;
    /**
     * The is_ values are ints kept as the server sends them, and clear() sets each of them to 0.
     */
    private int isTripEnd;
    private int isTripCanceled;
    private int isProviderAccepted;
    private int isProviderStatus;
    private int isProviderRated;
    /**
     * paymentMode is an int copied from the server and reset to 0 by clear().
     */
    private int paymentMode;
    /**
     * fixedRate, askForFixedRate and tip are booleans that clear() sets back to false.
     */
    private boolean fixedRate;
    private boolean askForFixedRate;
    private boolean tip;
    private int isPromoUsed;
    /**
     * Fare amounts are doubles copied as given. No sum or rounding is done here, so total and
     * totalAfterSurgeFees differ only by what callers set.
     */
    private double total;
    private double totalAfterSurgeFees;
    private double promoPayment;
    private double referralPayment;
    private double cancellationFee;
    /**
     * Held as a String, while TripResponse carries waiting_time_start_after_minute as an int. A
     * value from that reply therefore has to be turned into text by whoever sets it.
     */
    private String waitingTimeStartAfterMinute;
    private double priceForWaitingTime;
    private int totalWaitTime;
    /**
     * totalTime and totalWaitTime are ints while time is a double; each is stored as given, with
     * no conversion between them.
     */
    private int totalTime;
    private double distance;
    private double time;
    private double estimatedFareTotal;
    private double estimatedFareDistance;
    /**
     * estimatedFareTime is an int while the other estimate fields are doubles. A fractional time
     * has to be rounded or cut by the caller before it goes through setEstimatedFareTime.
     */
    private int estimatedFareTime;
    private int vehiclePriceType;
    /**
     * serverTime and cityTimeZone are raw strings set from replies; nothing here parses them.
     */
    private String serverTime;
    private String cityTimeZone;
    private String driverCarImage;
    /**
     * The provider details are separate strings, each set on its own. Nothing keeps them in step
     * with providerId, so a caller switching providers has to set each of them.
     */
    private String providerId;
    private String providerFirstName;
    private String providerLastName;
    private String providerPhone;
    private String phoneCountryCode;
    private String providerProfileImage;
    private String providerCarModal;
    private String providerCarNumber;
    /**
     * The rating is a String, kept exactly as given, with no numeric range checked.
     */
    private String rating;
    /**
     * One list for the app's life: the language adapter on the map is built over it, so a new
     * list from the server is copied in rather than put in its place.
     */
    private final ArrayList<Language> speakingLanguages = new ArrayList<>();
    private String currencyCode;
    private CorporateDetail corporateDetail;
    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    private ArrayList<Country> countryCodes;
    /**
     * The Places session token is kept as given; this class never creates or renews one.
     */
    private AutocompleteSessionToken autocompleteSessionToken;

    private CurrentTrip() {
    }

    /**
     * Every screen reaches the trip through this one call, so there is no way to hold a second,
     * separate trip.
     */
    public static CurrentTrip getInstance() {
        return instance;
    }

    /**
     * Forgets the trip. The wallet currency, corporate account, country list and place search
     * session are not part of a trip and stay.
     */
    public void clear() {
        // Strings go to null and numbers to 0, matching the defaults of a fresh instance, so code
        // reading a cleared trip sees the same values as before any trip was set.
        srcAddress = null;
        srcLatitude = 0;
        srcLongitude = 0;
        destAddress = null;
        destLatitude = 0;
        destLongitude = 0;
        tripNumber = null;
        tripType = 0;
        tripTypeAmount = 0;
        unit = 0;
        isTripEnd = 0;
        isTripCanceled = 0;
        isProviderAccepted = 0;
        isProviderStatus = 0;
        isProviderRated = 0;
        paymentMode = 0;
        fixedRate = false;
        askForFixedRate = false;
        tip = false;
        isPromoUsed = 0;
        total = 0;
        totalAfterSurgeFees = 0;
        promoPayment = 0;
        referralPayment = 0;
        cancellationFee = 0;
        waitingTimeStartAfterMinute = null;
        priceForWaitingTime = 0;
        totalWaitTime = 0;
        totalTime = 0;
        distance = 0;
        time = 0;
        estimatedFareTotal = 0;
        estimatedFareDistance = 0;
        estimatedFareTime = 0;
        vehiclePriceType = 0;
        serverTime = null;
        cityTimeZone = null;
        driverCarImage = null;
        providerId = null;
        providerFirstName = null;
        providerLastName = null;
        providerPhone = null;
        phoneCountryCode = null;
        providerProfileImage = null;
        providerCarModal = null;
        providerCarNumber = null;
        rating = null;
        // Emptied in place because the field is final; anyone holding the list from
        // getSpeakingLanguages sees it empty at once.
        speakingLanguages.clear();
    }

    public String getSrcAddress() {
        return srcAddress;
    }

    public void setSrcAddress(String srcAddress) {
        this.srcAddress = srcAddress;
    }

    public double getSrcLatitude() {
        return srcLatitude;
    }

    public void setSrcLatitude(double srcLatitude) {
        this.srcLatitude = srcLatitude;
    }

    public double getSrcLongitude() {
        return srcLongitude;
    }

    public void setSrcLongitude(double srcLongitude) {
        this.srcLongitude = srcLongitude;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public double getDestLatitude() {
        return destLatitude;
    }

    public void setDestLatitude(double destLatitude) {
        this.destLatitude = destLatitude;
    }

    public double getDestLongitude() {
        return destLongitude;
    }

    public void setDestLongitude(double destLongitude) {
        this.destLongitude = destLongitude;
    }

    public String getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    public int getTripType() {
        return tripType;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public double getTripTypeAmount() {
        return tripTypeAmount;
    }

    public void setTripTypeAmount(double tripTypeAmount) {
        this.tripTypeAmount = tripTypeAmount;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public void setIsTripEnd(int isTripEnd) {
        this.isTripEnd = isTripEnd;
    }

    public int getIsTripCanceled() {
        return isTripCanceled;
    }

    public void setIsTripCanceled(int isTripCanceled) {
        this.isTripCanceled = isTripCanceled;
    }

    public int getIsProviderAccepted() {
        return isProviderAccepted;
    }

    public void setIsProviderAccepted(int isProviderAccepted) {
        this.isProviderAccepted = isProviderAccepted;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public void setIsProviderStatus(int isProviderStatus) {
        this.isProviderStatus = isProviderStatus;
    }

    public int getIsProviderRated() {
        return isProviderRated;
    }

    public void setIsProviderRated(int isProviderRated) {
        this.isProviderRated = isProviderRated;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public boolean isFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    /**
     * Whether the city asks the user to book at the estimated fare as a fixed fare.
     */
    public boolean isAskForFixedRate() {
        return askForFixedRate;
    }

    /**
     * Setter for askForFixedRate. Apart from clear(), it is the only way to change what
     * isAskForFixedRate returns.
     */
    public void setAskFroFixedRate(boolean askForFixedRate) {
        this.askForFixedRate = askForFixedRate;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public int getIsPromoUsed() {
        return isPromoUsed;
    }

    public void setIsPromoUsed(int isPromoUsed) {
        this.isPromoUsed = isPromoUsed;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotalAfterSurgeFees() {
        return totalAfterSurgeFees;
    }

    public void setTotalAfterSurgeFees(double totalAfterSurgeFees) {
        this.totalAfterSurgeFees = totalAfterSurgeFees;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public void setPromoPayment(double promoPayment) {
        this.promoPayment = promoPayment;
    }

    public double getReferralPayment() {
        return referralPayment;
    }

    public void setReferralPayment(double referralPayment) {
        this.referralPayment = referralPayment;
    }

    public double getCancellationFee() {
        return cancellationFee;
    }

    public void setCancellationFee(double cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public void setWaitingTimeStartAfterMinute(String waitingTimeStartAfterMinute) {
        this.waitingTimeStartAfterMinute = waitingTimeStartAfterMinute;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public void setPriceForWaitingTime(double priceForWaitingTime) {
        this.priceForWaitingTime = priceForWaitingTime;
    }

    public int getTotalWaitTime() {
        return totalWaitTime;
    }

    public void setTotalWaitTime(int totalWaitTime) {
        this.totalWaitTime = totalWaitTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getEstimatedFareTotal() {
        return estimatedFareTotal;
    }

    public void setEstimatedFareTotal(double estimatedFareTotal) {
        this.estimatedFareTotal = estimatedFareTotal;
    }

    public double getEstimatedFareDistance() {
        return estimatedFareDistance;
    }

    public void setEstimatedFareDistance(double estimatedFareDistance) {
        this.estimatedFareDistance = estimatedFareDistance;
    }

    public int getEstimatedFareTime() {
        return estimatedFareTime;
    }

    public void setEstimatedFareTime(int estimatedFareTime) {
        this.estimatedFareTime = estimatedFareTime;
    }

    public int getVehiclePriceType() {
        return vehiclePriceType;
    }

    public void setVehiclePriceType(int vehiclePriceType) {
        this.vehiclePriceType = vehiclePriceType;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setCityTimeZone(String cityTimeZone) {
        this.cityTimeZone = cityTimeZone;
    }

    public String getDriverCarImage() {
        return driverCarImage;
    }

    public void setDriverCarImage(String driverCarImage) {
        this.driverCarImage = driverCarImage;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderFirstName() {
        return providerFirstName;
    }

    public void setProviderFirstName(String providerFirstName) {
        this.providerFirstName = providerFirstName;
    }

    public String getProviderLastName() {
        return providerLastName;
    }

    public void setProviderLastName(String providerLastName) {
        this.providerLastName = providerLastName;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public String getProviderProfileImage() {
        return providerProfileImage;
    }

    public void setProviderProfileImage(String providerProfileImage) {
        this.providerProfileImage = providerProfileImage;
    }

    public String getProviderCarModal() {
        return providerCarModal;
    }

    public void setProviderCarModal(String providerCarModal) {
        this.providerCarModal = providerCarModal;
    }

    public String getProviderCarNumber() {
        return providerCarNumber;
    }

    public void setProviderCarNumber(String providerCarNumber) {
        this.providerCarNumber = providerCarNumber;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Returns the live list, not a copy: adding or removing through it changes what every other
     * reader of the singleton sees.
     */
    public ArrayList<Language> getSpeakingLanguages() {
        return speakingLanguages;
    }

    public void setSpeakingLanguages(ArrayList<Language> speakingLanguages) {
        // Clears before copying, so the result holds exactly the given items in their order, and
        // null leaves the list empty. Passing the list from getSpeakingLanguages itself leaves it
        // empty, because clear() runs before addAll reads it.
        this.speakingLanguages.clear();
        if (speakingLanguages != null) {
            // addAll copies the element references, so later changes to the caller's list do not
            // reach this one, though the Language objects themselves are shared.
            this.speakingLanguages.addAll(speakingLanguages);
        }
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public CorporateDetail getCorporateDetail() {
        return corporateDetail;
    }

    /**
     * Stores the given object itself; null is accepted and simply replaces the old value.
     */
    public void setCorporateDetail(CorporateDetail corporateDetail) {
        this.corporateDetail = corporateDetail;
    }

    public ArrayList<Country> getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(ArrayList<Country> countryCodes) {
        this.countryCodes = countryCodes;
    }

    public AutocompleteSessionToken getAutocompleteSessionToken() {
        return autocompleteSessionToken;
    }

    /**
     * Replacing the token here changes it for every screen that reads it next.
     */
    public void setAutocompleteSessionToken(AutocompleteSessionToken autocompleteSessionToken) {
        this.autocompleteSessionToken = autocompleteSessionToken;
    }
}
