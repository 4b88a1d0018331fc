/*
 * Keeps these addresses in one object for the whole process: screens write through the setters and
 * other screens read the same fields later. The pickup and destination are cleared together by
 * resetAddress. Home and work each have their own clear method, so clearing one saved place leaves
 * the other and the booking untouched. None of the three methods clears countryCode.
 */
package com.jalnoria.eber.models.singleton;

import com.google.android.gms.maps.model.LatLng;

/**
 * The addresses the screens share while the app runs: the pickup and destination being booked,
 * the country of the pickup, and the user's saved home and work addresses.
 */
public class AddressUtils {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * sees the same object.
     */
    private static final AddressUtils instance = new AddressUtils();

    private String pickupAddress;
    private LatLng pickupLatLng;
    private String destinationAddress;
    private LatLng destinationLatLng;
    private String countryCode;
    private String homeAddress;
    /**
     * The trimmed form is stored beside the full one rather than derived here. Setting homeAddress
     * does not update it, so both setters have to be called.
     */
    private String trimmedHomeAddress;
    /**
     * Boxed Double, so null can stand for no saved place; unboxing a cleared value into a double
     * throws NullPointerException.
     */
    private Double homeLatitude;
    private Double homeLongitude;
    private String workAddress;
    private String trimmedWorkAddress;
    private Double workLatitude;
    private Double workLongitude;

    /**
     * Private, so the shared instance is the only one.
     */
    private AddressUtils() {
    }

    public static AddressUtils getInstance() {
        return instance;
    }

    /**
     * Forgets the pickup and the destination; the saved home and work addresses stay.
     */
    public void resetAddress() {
        pickupAddress = null;
        pickupLatLng = null;
        destinationAddress = null;
        destinationLatLng = null;
    }

    /**
     * Nulls all four home fields at once, so afterwards no home field holds a value from the old
     * place.
     */
    public void clearHomeAddress() {
        homeAddress = null;
        trimmedHomeAddress = null;
        homeLatitude = null;
        homeLongitude = null;
    }

    /**
     * Does the same as clearHomeAddress for the work fields; the home fields and the booking stay.
     */
    public void clearWorkAddress() {
        workAddress = null;
        trimmedWorkAddress = null;
        workLatitude = null;
        workLongitude = null;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public LatLng getPickupLatLng() {
        return pickupLatLng;
    }

    public void setPickupLatLng(LatLng pickupLatLng) {
        this.pickupLatLng = pickupLatLng;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getTrimmedHomeAddress() {
        return trimmedHomeAddress;
    }

    public void setTrimmedHomeAddress(String trimmedHomeAddress) {
        this.trimmedHomeAddress = trimmedHomeAddress;
    }

    public Double getHomeLatitude() {
        return homeLatitude;
    }

    public Double getHomeLongitude() {
        return homeLongitude;
    }

    public Double getWorkLatitude() {
        return workLatitude;
    }

    public Double getWorkLongitude() {
        return workLongitude;
    }

    public void setHomeLatitude(Double homeLatitude) {
        this.homeLatitude = homeLatitude;
    }

    public void setHomeLongitude(Double homeLongitude) {
        this.homeLongitude = homeLongitude;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getTrimmedWorkAddress() {
        return trimmedWorkAddress;
    }

    public void setTrimmedWorkAddress(String trimmedWorkAddress) {
        this.trimmedWorkAddress = trimmedWorkAddress;
    }

    public void setWorkLatitude(Double workLatitude) {
        this.workLatitude = workLatitude;
    }

    public void setWorkLongitude(Double workLongitude) {
        this.workLongitude = workLongitude;
    }
}
