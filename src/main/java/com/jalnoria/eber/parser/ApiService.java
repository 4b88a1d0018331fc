/*
 * Declares the app's server calls as a Retrofit interface. A Retrofit instance, such as the one
 * ApiClient.getClient() builds, turns each method into an HTTP request against its base URL and
 * returns a Call. Most methods POST a JSON RequestBody the caller has already built, and Gson
 * parses the reply into the named response type. Three methods upload through multipart forms.
 * Three reach Google's map services, so they need a Retrofit whose base URL is
 * ApiClient.getMapsUrl() rather than the API server. No path has a leading slash, so each is
 * appended to the base URL's path instead of replacing it.
 */
package com.jalnoria.eber.parser;

import com.jalnoria.eber.models.datamodels.Document;
import com.jalnoria.eber.models.responsemodels.AddWalletResponse;
import com.jalnoria.eber.models.responsemodels.AllEmergencyContactsResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.CountriesResponse;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.DocumentResponse;
import com.jalnoria.eber.models.responsemodels.ETAResponse;
import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;
import com.jalnoria.eber.models.responsemodels.InvoiceResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.LanguageResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.SaveAddressResponse;
import com.jalnoria.eber.models.responsemodels.SchedulesTripResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.responsemodels.UpdateDestinationResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ApiService {
    /**
     * The fixed Content-Type header overrides the media type carried by the RequestBody. A body
     * made by ApiClient.toRequestBody, which is tagged multipart/form-data, therefore still goes
     * out as JSON. The same header is on every JSON call below. A Call can run only once, so a
     * retry needs clone().
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("set_home_address")
    Call<IsSuccessResponse> setHomeAddress(@Body RequestBody deviceDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_home_address")
    Call<SaveAddressResponse> getHomeAddress(@Body RequestBody deviceDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("user_submit_invoice")
    Call<IsSuccessResponse> submitInvoice(@Body RequestBody submitInvoiceJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("pay_pending_payment")
    Call<IsSuccessResponse> payPendingPayment(@Body RequestBody payInvoiceJson);
    /**
     * Retrofit sends the file part as given and each map entry as a form field named by its key. A
     * null image part is skipped, leaving only the fields. A null map, key or value makes Retrofit
     * throw IllegalArgumentException.
     */
    @Multipart
    @POST("userupdate")
    Call<UserDataResponse> updateUser(@Part MultipartBody.Part image,
                                      @PartMap Map<String, RequestBody> data);
    /**
     * Uses the same form layout as updateUser. A file part from ApiClient.createFilePart carries
     * the app name as its file name, not the picture's own name.
     */
    @Multipart
    @POST("userregister")
    Call<UserDataResponse> registerUser(@Part MultipartBody.Part image,
                                        @PartMap Map<String, RequestBody> data);
    /**
     * Unlike the other calls, the reply is parsed straight into the Document data model rather
     * than a response wrapper.
     */
    @Multipart
    @POST("uploaduserdocument")
    Call<Document> uploadDocument(@Part MultipartBody.Part data,
                                  @PartMap Map<String, RequestBody> valueMap);
    /**
     * Login shares UserDataResponse with the two form uploads above, so a change to that model
     * affects all three calls.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("userslogin")
    Call<UserDataResponse> login(@Body RequestBody loginDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("logout")
    Call<IsSuccessResponse> logout(@Body RequestBody logoutDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("addcard")
    Call<IsSuccessResponse> addCard(@Body RequestBody createTokenJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cards")
    Call<CardsResponse> getCards(@Body RequestBody cardsDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("card_selection")
    Call<IsSuccessResponse> selectCard(@Body RequestBody selectCardJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("delete_card")
    Call<IsSuccessResponse> deleteCard(@Body RequestBody deleteCardJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("add_wallet_amount")
    Call<AddWalletResponse> addWalletAmount(@Body RequestBody addCardJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("apply_promo_code")
    Call<IsSuccessResponse> applyPromoCode(@Body RequestBody promoDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("apply_referral_code")
    Call<IsSuccessResponse>  applyReferralCode(@Body RequestBody promoDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("getlanguages")
    Call<LanguageResponse>  getLanguages(@Body RequestBody languageDataJson);
    /**
     * checkUserRegistered, verifyUser and getOtp all parse into VerificationResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("check_user_registered")
    Call<VerificationResponse> checkUserRegistered(@Body RequestBody checkRegisterDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("verification")
    Call<VerificationResponse> verifyUser(@Body RequestBody verifyUserDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_otp")
    Call<VerificationResponse> getOtp(@Body RequestBody otpDataJson);


    /**
     * The path starts with api/. With ApiClient.getMapsUrl(), which ends in maps/, the request
     * goes to maps/api/geocode/json; on the API server's base URL it would reach the wrong host.
     * Each map entry becomes a URL-encoded query parameter, and a null value makes Retrofit throw.
     * The caller must close the raw ResponseBody after reading it.
     */
    @GET("api/geocode/json")
    Call<ResponseBody> getGeocode(@QueryMap Map<String, String> options);

    /**
     * Follows the same base-URL and query rules as getGeocode. The JSON reply comes back unparsed
     * for the caller to read.
     */
    @GET("api/distancematrix/json")
    Call<ResponseBody> getDistanceMatrix(@QueryMap Map<String, String> options);

    /**
     * Follows the same base-URL, query and closing rules as getGeocode.
     */
    @GET("api/directions/json")
    Call<ResponseBody> getDirections(@QueryMap Map<String, String> options);

    /**
     * Shares ProviderDetailResponse with getProviderInfo.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("getnearbyprovider")
    Call<ProviderDetailResponse> getNearbyProviders(@Body RequestBody nearByProvidersDataJson);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("typelist_selectedcountrycity")
    Call<TypesResponse> getTypes(@Body RequestBody typesDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_user_setting_detail")
    Call<SettingsDetailsResponse> getSettingsDetail(@Body RequestBody serverTokenJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("usersetdestination")
    Call<UpdateDestinationResponse> setDestination(@Body RequestBody setDesDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("getfareestimate")
    Call<ETAResponse> getFareEstimate(@Body RequestBody fareDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("pay_payment")
    Call<IsSuccessResponse> payPayment(@Body RequestBody paymentDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("createtrip")
    Call<CreateTripResponse> createTrip(@Body RequestBody createTripDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("getfuturetrip")
    Call<SchedulesTripResponse> getFutureTrips(@Body RequestBody futureTripsDataJson);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("usergettripstatus")
    Call<TripResponse> getTripStatus(@Body RequestBody tripStatusDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("canceltrip")
    Call<IsSuccessResponse> cancelTrip(@Body RequestBody cancelTripDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_provider_info")
    Call<ProviderDetailResponse> getProviderInfo(@Body RequestBody providerInfoDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("forgotpassword")
    Call<IsSuccessResponse> forgotPassword(@Body RequestBody forgotPasswordDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("delete_emergency_contact")
    Call<IsSuccessResponse> deleteEmergencyContact(@Body RequestBody EmergencyContactJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_emergency_contact_list")
    Call<AllEmergencyContactsResponse> getEmergencyContacts(@Body RequestBody emergencyContactJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("update_emergency_contact")
    Call<EmergencyContactResponse> updateEmergencyContact(@Body RequestBody EmergencyContactJson);
    /**
     * This is the only API-server call without a body. Retrofit still adds the Content-Type header
     * as a plain header even though there is no payload.
     */
    @GET("country_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CountriesResponse> getCountries();
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("add_emergency_contact")
    Call<EmergencyContactResponse> addEmergencyContact(@Body RequestBody EmergencyContactJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("usertripdetail")
    Call<TripHistoryDetailResponse> getTripDetail(@Body RequestBody tripDetailJson);

    /**
     * Despite the name, this is an API-server POST that returns TripPathResponse, not one of the
     * api/ map-service paths. setGoogleMapPath below posts to the matching path and gets back only
     * IsSuccessResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("getgooglemappath")
    Call<TripPathResponse> getGoogleMapPath(@Body RequestBody tripPathJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("userhistory")
    Call<TripHistoryResponse> getTripHistory(@Body RequestBody historyDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_wallet_history")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody wltHistoryDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("getuserinvoice")
    Call<InvoiceResponse> getInvoice(@Body RequestBody invoiceDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("getuserdocument")
    Call<DocumentResponse> getDocument(@Body RequestBody documentDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("usergiverating")
    Call<IsSuccessResponse> giveRating(@Body RequestBody rateToProviderDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("twilio_voice_call")
    Call<IsSuccessResponse> makeVoiceCall(@Body RequestBody voiceDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("send_sms_to_emergency_contact")
    Call<IsSuccessResponse> sendSmsToEmergencyContact(@Body RequestBody smsDataJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("userchangepaymenttype")
    Call<IsSuccessResponse> changePaymentType(@Body RequestBody paymentTypeJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("setgooglemappath")
    Call<IsSuccessResponse> setGoogleMapPath(@Body RequestBody tripPathJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("user_accept_reject_corporate_request")
    Call<IsSuccessResponse> respondCorporateRequest(@Body RequestBody requestJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("update_password")
    Call<IsSuccessResponse> updatePassword(@Body RequestBody changePasswordJson);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("updateuserdevicetoken")
    Call<IsSuccessResponse> updateDeviceToken(@Body RequestBody updateDeviceDataJson);
    /**
     * Returns IsSuccessResponse, the type also returned by logout, deleteCard, cancelTrip and many
     * other calls here.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("change_user_wallet_status")
    Call<IsSuccessResponse> changeWalletStatus(@Body RequestBody walletDataJson);
}
