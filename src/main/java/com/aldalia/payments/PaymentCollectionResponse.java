package com.aldalia.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the online payment transactions call: the transactions in
 * Data.MargPayTransactionModels, or ErrorMessage when Status is not Success.
 */
public class PaymentCollectionResponse {
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("Data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Data getData() {
        return data;
    }

    /**
     * The Data object of the reply.
     */
    public static class Data {
        @SerializedName("MargPayTransactionModels")
        @Expose
        private List<MargPayTransactionModel> margPayTransactionModels;

        public List<MargPayTransactionModel> getMargPayTransactionModels() {
            return margPayTransactionModels;
        }
    }
}
