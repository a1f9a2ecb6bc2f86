package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the order commit call. Status "0" means the call was taken; Data has one row per
 * order sent.
 */
public class ResponseUploadOrder {
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Data")
    @Expose
    private List<ResponseOrderRowData> data;

    public String getStatus() {
        return status;
    }

    public List<ResponseOrderRowData> getData() {
        return data;
    }
}
