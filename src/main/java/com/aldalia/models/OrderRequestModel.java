package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the order commit call: the orders to send, one OrderData per local order number.
 */
public class OrderRequestModel {
    @SerializedName("Data")
    @Expose
    private List<OrderData> data;

    public void setData(List<OrderData> data) {
        this.data = data;
    }
}
