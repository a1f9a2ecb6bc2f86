/*
 * Holds three text values that Gson writes under the keys in their @SerializedName, grant_type
 * included as written. With setters only, a caller fills it before serializing; an unset field
 * stays null and default Gson omits it.
 */
package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the payment login call that returns a bearer token.
 */
public class PaymentTokenRequest {
    @SerializedName("LoginName")
    @Expose
    private String loginName;
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("grant_type")
    @Expose
    private String grant_type;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }
}
