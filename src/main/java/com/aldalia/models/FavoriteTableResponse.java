package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One favourite item: product code and the date it was marked.
 */
public class FavoriteTableResponse {
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("Crdate")
    @Expose
    private String crdate;

    public String getCode() {
        return code;
    }

    public String getCrdate() {
        return crdate;
    }
}
