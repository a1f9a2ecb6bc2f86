package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the payment login call: statusCode 200 carries the token.
 */
public class PaymentTokenResponse {
    @SerializedName("statusCode")
    @Expose
    private int statusCode;
    @SerializedName("token")
    @Expose
    private String token;

    public int getStatusCode() {
        return statusCode;
    }

    public String getToken() {
        return token;
    }
}
