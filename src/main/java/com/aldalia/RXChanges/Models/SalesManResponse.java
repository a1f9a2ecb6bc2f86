package com.aldalia.RXChanges.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the salesman target call: one row per month in Data.Table.
 */
public class SalesManResponse {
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
        private List<SalesManTableResponse> table;

        public List<SalesManTableResponse> getTable() {
            return table;
        }
    }
}
