/*
 * Declares the app's HTTP endpoints for Retrofit, with three candidate base URLs. Most methods are
 * form-encoded POSTs that return RxJava Observables, which emit the converted reply. Methods with
 * a JSON content-type header send their model as the request body. submitAppRateUs returns a
 * Retrofit Call instead of an Observable. Each path is resolved against the base URL of the
 * Retrofit instance that creates this interface.
 */
package com.aldalia.RXChanges.Webservices;

import com.aldalia.RXChanges.Models.GenerateReferralResponse;
import com.aldalia.RXChanges.Models.RateUsModel;
import com.aldalia.RXChanges.Models.SalesManResponse;
import com.aldalia.VersionModel;
import com.aldalia.models.CollectionPaymentModel;
import com.aldalia.models.CollectionPaymentResponse;
import com.aldalia.models.FavoriteResponse;
import com.aldalia.models.LmsListResponse;
import com.aldalia.models.OrderRequestModel;
import com.aldalia.models.PaymentTokenRequest;
import com.aldalia.models.PaymentTokenResponse;
import com.aldalia.models.ResponseUploadOrder;
import com.aldalia.models.RetailerOrderDetailResponse;
import com.aldalia.models.RetailerOrderResponse;
import com.aldalia.payments.PaymentCollectionResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ServiceInterface {
    /**
     * Paths without a leading slash are added after the base's path, so "eorder/MobileOrderCommit"
     * under this base becomes ".../api/eorder/MobileOrderCommit".
     */
    String BASE_URL = "https://wservices.vendor.example/api/";
    /**
     * This is the same ASMX host that TransactionPreview calls directly.
     */
    String BASE_URLASMX = "https://services.vendor.example/LiveOrder.asmx/";
    String BASE_URL1 = "https://pay.vendor.example/psp-api/";

    /**
     * The order model is converted by the Retrofit converter and sent as the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("eorder/MobileOrderCommit")
    Observable<ResponseUploadOrder> getOrderUpload(@Body OrderRequestModel orderRequestModel);



    @FormUrlEncoded
    @POST("eBusiness/ValidateRegistrationSync2018_01")
    Observable<String> getProductMaster(@Field("Username") String username,
                                        @Field("Password") String password,
                                        @Field("Datetime") String datetime,
                                        @Field("IEMI") String iemi,
                                        @Field("SinkType") String sinktype,
                                        @Field("CompanyID") String companyID,
                                        @Field("Lat") String lat,
                                        @Field("Lng") String lng,
                                        @Field("Address") String address,
                                        @Field("GpsID") String gpsId,
                                        @Field("vIndex") String vIndex,
                                        @Field("UserType") String useType

    );
    /**
     * The fields are the same as in getProductMaster but go to a different endpoint;
     * GetDataMasters puts txnIndex into vIndex for this call.
     */
    @FormUrlEncoded
    @POST("eBusiness/ValidateRegistrationSync2018_02")
    Observable<String> getOtherTxnData(
    @Field("Username") String username,
            @Field("Password") String password,
            @Field("Datetime") String datetime,
            @Field("IEMI") String iemi,
            @Field("SinkType") String sinktype,
            @Field("CompanyID") String companyID,
            @Field("Lat") String lat,
            @Field("Lng") String lng,
            @Field("Address") String address,
            @Field("GpsID") String gpsId,
            @Field("vIndex") String vIndex,
            @Field("UserType") String useType
    );

    //marg_pay_api calls
    @FormUrlEncoded
    @POST("MargPaySync/GetMpTrans")
    Observable<PaymentCollectionResponse>  gePaymentCollections(
            @Field("PayeeMerchantId") String compId,
            @Field("SalesmanCode") String salesmanCode,
            @Field("fdate") String fdate);


    @Headers("Content-Type: application/json")
    @POST("auth/login")
    Observable<PaymentTokenResponse> getPaymentToken(@Body PaymentTokenRequest requestModel);

    /**
     * Field names here are lower case ("companyid", "userid"), unlike the sync calls, and must
     * match this endpoint exactly.
     */
    @FormUrlEncoded
    @POST("SalesMan/SalesManTGTACH")
    Observable<SalesManResponse> SalesMan(@Field("companyid") String compId, @Field("userid") String userId);



    /**
     * The value given as salesmanCode is sent under the "pcode" field.
     */
    @FormUrlEncoded
    @POST("RetailProduct/FavouriteProduct")
    Observable<FavoriteResponse>  getFavoriteProducts(
            @Field("companyid") String compId,
            @Field("pcode") String salesmanCode);

    /**
     * The salesman's orders are filtered by fdate, which is sent as a plain string in whatever
     * format the caller gives.
     */
    @FormUrlEncoded
    @POST("SalesMan/SalesmenOrderLIst")
    Observable<RetailerOrderResponse>  getRetailerOrders(
            @Field("compid") String compId,
            @Field("salesmenid") String salesmanId,
            @Field("fdate") String fdate);

    /**
     * isSendOTP goes as text, so the caller passes the string the server reads as a flag.
     */
    @FormUrlEncoded
    @POST("SalesMan/SMProfileRef")
    Observable<GenerateReferralResponse> getUpdateProfile(
            @Field("compid") String compId,
            @Field("mscode") String salesmanId,
            @Field("referralcode") String referralCode,
            @Field("mobile") String mobileNo,
            @Field("email") String email,
            @Field("name") String name,
            @Field("isSendOTP") String isSendOTP);


    /**
     * The misspelled "Refferal" field names match the server's form keys; changing them would stop
     * the server from receiving those values.
     */
    @FormUrlEncoded
    @POST("LeadReferral/SaveRefferalLead")
    Observable<LmsListResponse> saveReferralLead(
            @Field("ReferralCode") String referralCode,
            @Field("MobileNo") String mobileNo,
            @Field("RefferalName") String name,
            @Field("RefferalPincode") String pincode,
            @Field("LicenceNo") String licenseId);


    /**
     * The referral code and the date select the leads that are returned.
     */
    @FormUrlEncoded
    @POST("LeadReferral/GetRefferalLead")
    Observable<LmsListResponse> getReferralLead(
            @Field("ReferralCode") String referralCode,
            @Field("FDate") String date);

    //marg_pay_api calls
    @Headers("Content-Type: application/json")
    @POST("pg/init")
    Observable<CollectionPaymentResponse> getPaymentData(@Header("Authorization")String token, @Body CollectionPaymentModel requestModel);

    /**
     * The reply is converted into a VersionModel from the app type and version sent.
     */
    @FormUrlEncoded
    @POST("eLiveOrder/VersionCheckNewV2?")
    Observable<VersionModel> getVersionsCheck(
            @Field("AppType") String appType,
            @Field("AppVersion") String appVersion);


    /**
     * Takes the bill number and company id and returns that bill's item lines.
     */
    @FormUrlEncoded
    @POST("SalesMan/GetBillItems")
    Observable<RetailerOrderDetailResponse>  getItemsByBillNumber(
            @Field("billnumber") String billNumber,
            @Field("companyid") String companyId);

    /**
     * This takes a raw RequestBody, so the caller builds the body and its media type; it returns a
     * Call to be run with execute or enqueue instead of an Observable.
     */
    @POST("AppReview/AppRating")
    Call<RateUsModel> submitAppRateUs(@Body RequestBody body);
}
