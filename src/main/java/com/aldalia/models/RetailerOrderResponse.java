package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the retailer order list call: the orders in Data.Table.
 */
public class RetailerOrderResponse {
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The Data object of the reply.
     */
    public static class Data {
        @SerializedName("Table")
        @Expose
        private List<RetailerOrderTableResponse> table;

        public List<RetailerOrderTableResponse> getTable() {
            return table;
        }
    }
}
