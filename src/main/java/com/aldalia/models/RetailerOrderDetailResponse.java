package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the bill items call: the bill's lines in Data.Table.
 */
public class RetailerOrderDetailResponse {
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
        private List<RetOrderDetailTableResponse> table;

        public List<RetOrderDetailTableResponse> getTable() {
            return table;
        }
    }
}
