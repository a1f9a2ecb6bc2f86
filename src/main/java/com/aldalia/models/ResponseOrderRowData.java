package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result for one order of the order commit call: Status "0" and Message "Success" with no
 * ErrorList mean saved, with the server order id in OrderID and the local order number in
 * MOrderNo.
 */
public class ResponseOrderRowData {
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("ErrorList")
    @Expose
    private Object errorList;
    @SerializedName("OrderID")
    @Expose
    private int orderID;
    @SerializedName("MOrderNo")
    @Expose
    private int mOrderNo;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getErrorList() {
        return errorList;
    }

    public int getOrderID() {
        return orderID;
    }

    public int getMOrderNo() {
        return mOrderNo;
    }
}
