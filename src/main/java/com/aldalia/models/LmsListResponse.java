package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the referral lead calls: saving a lead reads Status, Message and ErrorMessage;
 * listing reads Status and RefferalLeadList.
 */
public class LmsListResponse {
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("RefferalLeadList")
    @Expose
    private List<RefferalLeadList> refferalLeadList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<RefferalLeadList> getRefferalLeadList() {
        return refferalLeadList;
    }
}
