/*
 * Links web requests to observers. Each request method builds a new ServiceRequests with this
 * model as its callback and starts it at once. The callback methods hand the result to BaseModel's
 * notifyObservers. A failure therefore reaches observers as its message string, by the same path
 * as a successful result.
 */
package com.aldalia.RXChanges.Models;

import com.aldalia.RXChanges.Webservices.ServiceCallback;
import com.aldalia.RXChanges.Webservices.ServiceRequests;
import com.aldalia.models.CollectionPaymentModel;
import com.aldalia.models.OrderRequestModel;
import com.aldalia.models.PaymentTokenRequest;

import java.util.HashMap;

public class ServiceModel extends BaseModel implements ServiceCallback {


    @Override
    public void onSuccess(Object s) {
        notifyObservers(s);
    }

    @Override
    public void onFail(String s) {
        notifyObservers(s);
    }

    /**
     * Form fields go in params, and serviceName picks the call.
     */
    public void doPostRequest(HashMap<String,String> params, String serviceName) {
        ServiceRequests serviceRequests = new ServiceRequests(this, params, serviceName);
        serviceRequests.execute();
    }
    public void doGetRequest(String serviceName) {
        ServiceRequests serviceRequests = new ServiceRequests(this, serviceName);
        serviceRequests.execute();
    }

    public void doModelRequest(OrderRequestModel orderRequest, String serviceName) {
        ServiceRequests serviceRequests = new ServiceRequests(this, orderRequest, serviceName);
        serviceRequests.execute();
    }

    /**
     * This method and the two token methods below start the request with execute1; the other three
     * use execute.
     */
    public void doPostMargPayReq(CollectionPaymentModel paymentModel, String serviceName,String authHeader) {
        ServiceRequests serviceRequests = new ServiceRequests(this, paymentModel,serviceName,authHeader);
        serviceRequests.execute1();
    }

    public void doPostMargToken(HashMap<String, String> params, String serviceName){
        ServiceRequests serviceRequests = new ServiceRequests(this, params, serviceName);
        serviceRequests.execute1();
    }

    public void doModelRequest1(PaymentTokenRequest tokenRequest, String serviceName) {
        ServiceRequests serviceRequests = new ServiceRequests(this, tokenRequest, serviceName);
        serviceRequests.execute1();
    }
}
