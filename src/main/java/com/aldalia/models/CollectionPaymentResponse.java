package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the payment link call: statusCode 1 with errorCode 0 is success, and data then
 * holds the payment link; otherwise message says why.
 */
public class CollectionPaymentResponse {
    @SerializedName("statusCode")
    @Expose
    private int statusCode;
    @SerializedName("errorCode")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private PaymentMessageData data;

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public PaymentMessageData getData() {
        return data;
    }
}
