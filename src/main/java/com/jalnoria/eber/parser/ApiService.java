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

import e.D;
import e.M;
import e.P;

import g.b.i;
import g.b.j;
import g.b.m;
import g.b.o;
import g.b.p;
import g.b.s;

import java.util.Map;

public interface ApiService {
    @i("Content-Type:application/json;charset=UTF-8")
    @m("set_home_address")
    g.b_2<IsSuccessResponse> setHomeAddress(@g.b.a_2 M deviceDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("get_home_address")
    g.b_2<SaveAddressResponse> getHomeAddress(@g.b.a_2 M deviceDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("user_submit_invoice")
    g.b_2<IsSuccessResponse> submitInvoice(@g.b.a_2 M submitInvoiceJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("pay_pending_payment")
    g.b_2<IsSuccessResponse> payPendingPayment(@g.b.a_2 M payInvoiceJson);
    @j
    @m("userupdate")
    g.b_2<UserDataResponse> updateUser(@o D.b_2 image,
                                      @p Map<String, M> data);
    @j
    @m("userregister")
    g.b_2<UserDataResponse> registerUser(@o D.b_2 image,
                                        @p Map<String, M> data);
    @j
    @m("uploaduserdocument")
    g.b_2<Document> uploadDocument(@o D.b_2 data,
                                  @p Map<String, M> valueMap);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("userslogin")
    g.b_2<UserDataResponse> login(@g.b.a_2 M loginDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("logout")
    g.b_2<IsSuccessResponse> logout(@g.b.a_2 M logoutDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("addcard")
    g.b_2<IsSuccessResponse> addCard(@g.b.a_2 M createTokenJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("cards")
    g.b_2<CardsResponse> getCards(@g.b.a_2 M cardsDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("card_selection")
    g.b_2<IsSuccessResponse> selectCard(@g.b.a_2 M selectCardJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("delete_card")
    g.b_2<IsSuccessResponse> deleteCard(@g.b.a_2 M deleteCardJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("add_wallet_amount")
    g.b_2<AddWalletResponse> addWalletAmount(@g.b.a_2 M addCardJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("apply_promo_code")
    g.b_2<IsSuccessResponse> applyPromoCode(@g.b.a_2 M promoDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("apply_referral_code")
    g.b_2<IsSuccessResponse>  applyReferralCode(@g.b.a_2 M promoDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("getlanguages")
    g.b_2<LanguageResponse>  getLanguages(@g.b.a_2 M languageDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("check_user_registered")
    g.b_2<VerificationResponse> checkUserRegistered(@g.b.a_2 M checkRegisterDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("verification")
    g.b_2<VerificationResponse> verifyUser(@g.b.a_2 M verifyUserDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("get_otp")
    g.b_2<VerificationResponse> getOtp(@g.b.a_2 M otpDataJson);


    @g.b.e_2("api/geocode/json")
    g.b_2<P> getGeocode(@s Map<String, String> options);

    @g.b.e_2("api/distancematrix/json")
    g.b_2<P> getDistanceMatrix(@s Map<String, String> options);

    @g.b.e_2("api/directions/json")
    g.b_2<P> getDirections(@s Map<String, String> options);

    @i("Content-Type:application/json;charset=UTF-8")
    @m("getnearbyprovider")
    g.b_2<ProviderDetailResponse> getNearbyProviders(@g.b.a_2 M nearByProvidersDataJson);

    @i("Content-Type:application/json;charset=UTF-8")
    @m("typelist_selectedcountrycity")
    g.b_2<TypesResponse> getTypes(@g.b.a_2 M typesDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("get_user_setting_detail")
    g.b_2<SettingsDetailsResponse> getSettingsDetail(@g.b.a_2 M serverTokenJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("usersetdestination")
    g.b_2<UpdateDestinationResponse> setDestination(@g.b.a_2 M setDesDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("getfareestimate")
    g.b_2<ETAResponse> getFareEstimate(@g.b.a_2 M fareDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("pay_payment")
    g.b_2<IsSuccessResponse> payPayment(@g.b.a_2 M paymentDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("createtrip")
    g.b_2<CreateTripResponse> createTrip(@g.b.a_2 M createTripDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("getfuturetrip")
    g.b_2<SchedulesTripResponse> getFutureTrips(@g.b.a_2 M futureTripsDataJson);

    @i("Content-Type:application/json;charset=UTF-8")
    @m("usergettripstatus")
    g.b_2<TripResponse> getTripStatus(@g.b.a_2 M tripStatusDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("canceltrip")
    g.b_2<IsSuccessResponse> cancelTrip(@g.b.a_2 M cancelTripDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("get_provider_info")
    g.b_2<ProviderDetailResponse> getProviderInfo(@g.b.a_2 M providerInfoDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("forgotpassword")
    g.b_2<IsSuccessResponse> forgotPassword(@g.b.a_2 M forgotPasswordDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("delete_emergency_contact")
    g.b_2<IsSuccessResponse> deleteEmergencyContact(@g.b.a_2 M EmergencyContactJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("get_emergency_contact_list")
    g.b_2<AllEmergencyContactsResponse> getEmergencyContacts(@g.b.a_2 M emergencyContactJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("update_emergency_contact")
    g.b_2<EmergencyContactResponse> updateEmergencyContact(@g.b.a_2 M EmergencyContactJson);
    @g.b.e_2("country_list")
    @i("Content-Type:application/json;charset=UTF-8")
    g.b_2<CountriesResponse> getCountries();
    @i("Content-Type:application/json;charset=UTF-8")
    @m("add_emergency_contact")
    g.b_2<EmergencyContactResponse> addEmergencyContact(@g.b.a_2 M EmergencyContactJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("usertripdetail")
    g.b_2<TripHistoryDetailResponse> getTripDetail(@g.b.a_2 M tripDetailJson);

    @i("Content-Type:application/json;charset=UTF-8")
    @m("getgooglemappath")
    g.b_2<TripPathResponse> getGoogleMapPath(@g.b.a_2 M tripPathJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("userhistory")
    g.b_2<TripHistoryResponse> getTripHistory(@g.b.a_2 M historyDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("get_wallet_history")
    g.b_2<WalletHistoryResponse> getWalletHistory(@g.b.a_2 M wltHistoryDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("getuserinvoice")
    g.b_2<InvoiceResponse> getInvoice(@g.b.a_2 M invoiceDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("getuserdocument")
    g.b_2<DocumentResponse> getDocument(@g.b.a_2 M documentDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("usergiverating")
    g.b_2<IsSuccessResponse> giveRating(@g.b.a_2 M rateToProviderDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("twilio_voice_call")
    g.b_2<IsSuccessResponse> makeVoiceCall(@g.b.a_2 M voiceDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("send_sms_to_emergency_contact")
    g.b_2<IsSuccessResponse> sendSmsToEmergencyContact(@g.b.a_2 M smsDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("userchangepaymenttype")
    g.b_2<IsSuccessResponse> changePaymentType(@g.b.a_2 M paymentTypeJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("setgooglemappath")
    g.b_2<IsSuccessResponse> setGoogleMapPath(@g.b.a_2 M tripPathJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("user_accept_reject_corporate_request")
    g.b_2<IsSuccessResponse> respondCorporateRequest(@g.b.a_2 M requestJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("update_password")
    g.b_2<IsSuccessResponse> updatePassword(@g.b.a_2 M changePasswordJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("updateuserdevicetoken")
    g.b_2<IsSuccessResponse> updateDeviceToken(@g.b.a_2 M updateDeviceDataJson);
    @i("Content-Type:application/json;charset=UTF-8")
    @m("change_user_wallet_status")
    g.b_2<IsSuccessResponse> changeWalletStatus(@g.b.a_2 M walletDataJson);
}
