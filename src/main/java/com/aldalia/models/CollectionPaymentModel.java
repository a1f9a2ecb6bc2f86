/*
 * Holds five text values that Gson writes under the keys in their @SerializedName, not under the
 * field names. With setters only, a caller fills it and hands it to Gson; a field left unset stays
 * null, which default Gson leaves out of the JSON.
 */
package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the payment link call. Data is the encrypted payment request text.
 */
public class CollectionPaymentModel {
    @SerializedName("Mid")
    @Expose
    private String mid;
    @SerializedName("Data")
    @Expose
    private String data;
    @SerializedName("DataType")
    @Expose
    private String dataType;
    @SerializedName("MargUniqueId")
    @Expose
    private String margUniqueId;
    @SerializedName("Licno")
    @Expose
    private String licno;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMargUniqueId(String margUniqueId) {
        this.margUniqueId = margUniqueId;
    }

    public void setLicno(String licno) {
        this.licno = licno;
    }
}
