package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the favourite products call: the party's favourite items in Data.Table.
 */
public class FavoriteResponse {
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
        private List<FavoriteTableResponse> table;

        public List<FavoriteTableResponse> getTable() {
            return table;
        }
    }
}
