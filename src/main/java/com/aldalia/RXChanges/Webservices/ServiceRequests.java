/*
 * Builds and runs one network call per instance, chosen by a service-name string, and reports the
 * outcome to a callback. A constructor stores the callback, the name and the one payload that name
 * needs: a string map, an order, a payment-token request, or a collection payment with a header.
 * execute or execute1 then creates the ServiceInterface from one of two ApiClient clients and
 * calls doRequest, which picks the interface method by name and subscribes on an IO thread with
 * results observed on the Android main thread. handleResults either decrypts and parses master
 * data into a CombineDataSet or passes the raw response on, and every caught failure ends in
 * onFail.
 */
package com.aldalia.RXChanges.Webservices;

import com.google.gson.Gson;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.models.CollectionPaymentModel;
import com.aldalia.models.OrderRequestModel;
import com.aldalia.models.PaymentTokenRequest;
import com.aldalia.utility.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequests {
    private ServiceInterface serviceInterface;
    /**
     * Receives onSuccess or onFail for this instance's single request.
     */
    private ServiceCallback serviceResponseInterface = null;
    private String serviceName = "";
    /**
     * Key handed to Utils.doDecrypt for getOtherTxnData and getProductMaster responses; being
     * public static, one value is shared by every instance.
     */
    public static String marg_key = "MARG_KEY_PLACEHOLDER";
    /**
     * Only the payload field matching the constructor used is set; the others stay null, so the
     * service name must fit the constructor chosen.
     */
    private HashMap<String, String> stringHashMap = null;
    private OrderRequestModel orderRequestModel = null;
    private PaymentTokenRequest paymentTokenRequest = null;
    private CollectionPaymentModel collectionPaymentModel = null;
    private String header = null;


    /**
     * Each constructor casts the passed Observable to ServiceCallback, so the object must
     * implement both types or a ClassCastException is thrown here.
     */
    public ServiceRequests(Observable observable, CollectionPaymentModel collectionPaymentModel, String serviceName, String header) {
        serviceResponseInterface = (ServiceCallback) observable;
        this.serviceName = serviceName;
        this.collectionPaymentModel = collectionPaymentModel;
        this.header = header;
    }

    public ServiceRequests(Observable observable, OrderRequestModel orderRequestModel, String serviceName) {
        serviceResponseInterface = (ServiceCallback) observable;
        this.serviceName = serviceName;
        this.orderRequestModel = orderRequestModel;
    }

    public ServiceRequests(Observable observable, PaymentTokenRequest paymentTokenRequest, String serviceName) {
        serviceResponseInterface = (ServiceCallback) observable;
        this.serviceName = serviceName;
        this.paymentTokenRequest = paymentTokenRequest;
    }

    /**
     * No map is stored, so doRequest's reads of IEMI and the credentials throw, are caught, and
     * leave empty strings; this suits service names whose branch reads no map entry.
     */
    public ServiceRequests(Observable observable, String serviceName) {
        serviceResponseInterface = (ServiceCallback) observable;
        this.serviceName = serviceName;

    }

    public ServiceRequests(Observable observable, HashMap<String, String> stringHashMap, String serviceName) {
        serviceResponseInterface = (ServiceCallback) observable;
        this.serviceName = serviceName;
        this.stringHashMap = stringHashMap;
    }

    /**
     * execute and execute1 differ only in which ApiClient client builds the interface; one of them
     * must run before doRequest, since doRequest uses serviceInterface.
     */
    public void execute() {
        serviceInterface = ApiClient.getClient().create(ServiceInterface.class);
        doRequest();
    }

    public void execute1() {
        serviceInterface = ApiClient.getClient1().create(ServiceInterface.class);
        doRequest();
    }

    // it also handles request and give response.
    private void doRequest() {
        // Stays null until a branch below matches serviceName.
        io.reactivex.Observable transactionData1 = null;
        String d_f_sync = "";
        String userName = "";
        String passWord = "";
        String compid = "";
        try {
            // The sync value is the IEMI entry with "|2" appended, e.g. "12345" becomes "12345|2";
            // if the map or entry is null the exception is caught and it stays "".
            d_f_sync = stringHashMap.get("IEMI");
            d_f_sync = d_f_sync.concat("|2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            userName = stringHashMap.get("Username");
            passWord = stringHashMap.get("Password");
            compid = stringHashMap.get("CompanyID");
            // All three values are compared case-insensitively; "demo", "demo" and company "1"
            // replace the sync value with "0|2". A null credential throws here, is caught, and
            // leaves the override skipped.
            if (userName.equalsIgnoreCase("demo") && passWord.equalsIgnoreCase("demo") && compid.equalsIgnoreCase("1")) {
                d_f_sync = "0|2";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Names are matched with equals for the first two and equalsIgnoreCase for the rest; the
        // map keys read differ per service.
        if (serviceName.equals("getOtherTxnData")) {
            // GpsID has newlines and spaces removed before sending, e.g. " ab\n c " becomes "abc".
            transactionData1 = serviceInterface.getOtherTxnData(userName, passWord, stringHashMap.get("Datetime"), d_f_sync,
                    "2", compid, stringHashMap.get("Lat"), stringHashMap.get("Lng"), stringHashMap.get("Address"), stringHashMap.get("GpsID").replaceAll("\n", "").replaceAll(" ", "").trim(),
                    stringHashMap.get("vIndex"), stringHashMap.get("UserType"));

        } else if (serviceName.equals("getProductMaster")) {
            transactionData1 = serviceInterface.getProductMaster(userName, passWord, stringHashMap.get("Datetime"), d_f_sync,
                    "2", compid, stringHashMap.get("Lat"), stringHashMap.get("Lng"), stringHashMap.get("Address"),
                    stringHashMap.get("GpsID").replaceAll("\n", "").replaceAll(" ", "").trim(), stringHashMap.get("vIndex"), stringHashMap.get("UserType"));

        } else if (serviceName.equalsIgnoreCase("VersionCheckNew")) {
            transactionData1 = serviceInterface.getVersionsCheck(stringHashMap.get("AppType"), stringHashMap.get("AppVersion"));
        } else if (serviceName.equals("InsertOrderService")) {
            transactionData1 = serviceInterface.getOrderUpload(orderRequestModel);

            // Prints the order as JSON to standard output before the call runs.
            System.out.println("upload data: " + new Gson().toJson(orderRequestModel));
        } else if (serviceName.equalsIgnoreCase("FavouriteProduct")) {
            transactionData1 = serviceInterface.getFavoriteProducts(stringHashMap.get("companyid"), stringHashMap.get("pcode"));
        } else if (serviceName.equalsIgnoreCase("SalesManTGTACH")) {
            transactionData1 = serviceInterface.SalesMan(stringHashMap.get("companyid"), stringHashMap.get("userid"));
        } else if (serviceName.equalsIgnoreCase("SalesmenOrderList")) {
            transactionData1 = serviceInterface.getRetailerOrders(stringHashMap.get("compid"), stringHashMap.get("salesmenid"), stringHashMap.get("fdate"));
        } else if (serviceName.equalsIgnoreCase("getPaymentToken")) {
            transactionData1 = serviceInterface.getPaymentToken(paymentTokenRequest);
        }else if( serviceName.equalsIgnoreCase("getPgInit")){

            transactionData1 = serviceInterface.getPaymentData(header,collectionPaymentModel);

        }else if ( serviceName.equalsIgnoreCase("updateProfile")){

            transactionData1 = serviceInterface.getUpdateProfile(stringHashMap.get("compid"), stringHashMap.get("mscode"),stringHashMap.get("referralcode"), stringHashMap.get("mobile"),
                    stringHashMap.get("email"), stringHashMap.get("name"),stringHashMap.get("isSendOTP"));

        }else if(serviceName.equalsIgnoreCase("GetMpTrans")){

            transactionData1=  serviceInterface.gePaymentCollections(stringHashMap.get("payeeMerchantId"),stringHashMap.get("SalesmanCode"),stringHashMap.get("fdate"));
        }else if(serviceName.equalsIgnoreCase("GetBillItems")){

            transactionData1 = serviceInterface.getItemsByBillNumber(stringHashMap.get("billnumber"),stringHashMap.get("companyid"));

        }else if(serviceName.equalsIgnoreCase("GetRefferalLead")){

            transactionData1 = serviceInterface.getReferralLead(stringHashMap.get("ReferralCode"),stringHashMap.get("FDate"));


        }else if(serviceName.equalsIgnoreCase("SaveRefferalLead")){

            transactionData1 = serviceInterface.saveReferralLead(stringHashMap.get("ReferralCode"),stringHashMap.get("MobileNo"),
            stringHashMap.get("RefferalName"),stringHashMap.get("RefferalPincode"),stringHashMap.get("LicenceNo"));
        }

        // The network work runs on an IO scheduler, while handleResults and handleError run on the
        // main thread, so callbacks may touch UI. Every onNext emission triggers a full
        // handleResults pass.
        transactionData1.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object value) {
                        handleResults(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Builds a CombineDataSet tagged with the service name, fills it only for the master-data and
     * upload-collection names, then chooses between the raw response and the data set for
     * onSuccess.
     */
    private void handleResults(Object object) {
        JSONObject jsonObject;
        CombineDataSet combineDataSet = new CombineDataSet();
        combineDataSet.setServiceName(serviceName);
        try {
            if (serviceName.equals("getOtherTxnData") || serviceName.equals("getProductMaster")) {

                // The response's toString is decrypted with marg_key, then decompressed, then
                // parsed; decryption must come before decompression.
                String result = object.toString();
                // The response is decrypted first and then decompressed. Any failure is caught
                // and reported through onFail.
                String jsonString = Utils.decompress(Utils.doDecrypt(result, marg_key));
                jsonObject = new JSONObject(jsonString);

                fetchMasterTxnData(jsonObject, combineDataSet);

            } else if (serviceName.equals("getUploadCollection") || serviceName.equals("getUploadTagCollection")) {
                // These names expect the response object itself to be a JSONObject; any other type
                // throws ClassCastException and goes to onFail.
                JSONObject jsonObjectn = (JSONObject) object;
                combineDataSet.setJosnObj(jsonObjectn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here keeps onSuccess from also firing after onFail for the same response.
            handleError(e);
            return;
        }
        // These names get the raw response object. Every other name, including the master-data and
        // upload-collection ones, falls through to receive the CombineDataSet.
        if (serviceName.equalsIgnoreCase("VersionCheckNew")) {
            serviceResponseInterface.onSuccess(object);
        } else if (serviceName.equals("InsertOrderService")) {
            serviceResponseInterface.onSuccess(object);
        } else if (serviceName.equals("FavouriteProduct")) {
            serviceResponseInterface.onSuccess(object);
        } else if (serviceName.equals("SalesmenOrderList")) {
            serviceResponseInterface.onSuccess(object);
        } else if (serviceName.equals("SalesManTGTACH")) {
            serviceResponseInterface.onSuccess(object);
        } else if (serviceName.equals("getPaymentToken")) {
            serviceResponseInterface.onSuccess(object);
        }else if(serviceName.equals("getPgInit")){
            serviceResponseInterface.onSuccess(object);
        }else if(serviceName.equals("updateProfile")){
            serviceResponseInterface.onSuccess(object);
        }else if(serviceName.equals("GetMpTrans")){
            serviceResponseInterface.onSuccess(object);
        }else if(serviceName.equals("GetBillItems")){
            serviceResponseInterface.onSuccess(object);
        }else if(serviceName.equals("GetRefferalLead")){
            serviceResponseInterface.onSuccess(object);
        }else if(serviceName.equals("SaveRefferalLead")){
            serviceResponseInterface.onSuccess(object);
        }else
            {
            serviceResponseInterface.onSuccess(combineDataSet);
        }
    }


    /**
     * Reads the Details object and fills the data set from it. Any exception is printed and
     * swallowed, so handleResults still sends a possibly partly filled data set through onSuccess.
     */
    private void fetchMasterTxnData(JSONObject jsonObject, CombineDataSet combineDataSet) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("Details");
            String status = jsonObject1.getString("Status");
            String message = jsonObject1.getString("Message");
            String collectionSeries = "";
            try {
                // Each row of the authorised array overwrites collectionSeries, so the last row
                // decides the value. The loop starts at index 1, so with zero or one row it stays
                // "".
                JSONArray jsonArray = jsonObject1.getJSONArray("authorised");
                if (jsonArray.length() > 0) {
                    for (int i = 1; i < jsonArray.length(); i++) {
                        JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                        String billNo1 = Utils.repNull(jsonArray1.optString(6));
                        try {
                            // A series other than "00000" is used as is. Otherwise, a 14-character
                            // bill number such as "ABCDEFGHIJKLMN" keeps its characters from index
                            // 11 ("LMN") and becomes "LMN00000"; shorter bill numbers or a thrown
                            // exception give "MAR-00000".
                            if (!jsonObject1.getString("CollectionSeries").equalsIgnoreCase("00000")) {
                                collectionSeries = jsonObject1.getString("CollectionSeries");
                            } else {
                                if (billNo1.length() >= 10) {
                                    collectionSeries = billNo1.substring(11, billNo1.length()) + jsonObject1.getString("CollectionSeries");
                                } else {
                                    collectionSeries = "MAR-00000";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            collectionSeries = "MAR-00000";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only on a Success status are the details, series and LastIndex stored. Product
            // master also stores OrderMaxrid, and other names store DateTime; a missing key throws
            // and stops the filling there.
            if (status.equalsIgnoreCase("Success")) {
                combineDataSet.setJosnObj(jsonObject1);
                combineDataSet.setStatus(status);
                combineDataSet.setMessage(message);
                combineDataSet.setCollectionSeries(collectionSeries);
                String val = jsonObject1.getString("LastIndex");
                combineDataSet.setIndex(val);
                if (serviceName.equals("getProductMaster")) {
                    combineDataSet.setOrderMaxrid(jsonObject1.getString("OrderMaxrid"));
                } else {
                    combineDataSet.setDatetime(jsonObject1.getString("DateTime"));
                }

            } else {
                // For any non-success status, only the message and status reach the caller.
                combineDataSet.setMessage(message);
                combineDataSet.setStatus(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only the throwable's message, which can be null, to onFail.
     */
    private void handleError(Throwable error) {
        serviceResponseInterface.onFail(error.getMessage());
    }

}
