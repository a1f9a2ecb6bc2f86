/*
 * Describes one payment transaction: Gson fills the annotated fields from the keys in their
 * @SerializedName, and the setters let the same object be rebuilt from stored columns, partyname
 * included. TransactionAmount is a boxed Float and stays null when the key is missing, while
 * PayeeMerchantId is an int and falls back to 0. Every other value stays text as received, with no
 * parsing of the date or status.
 */
package com.aldalia.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One online payment transaction, as received and as stored in
 * tbl_online_payment_transaction. Partyname is not sent by the server; it is looked up in
 * tbl_PartyMaster and read back from the table.
 */
public class MargPayTransactionModel {
    @SerializedName("TransactionDate")
    @Expose
    private String transactionDate;
    /**
     * Unboxing a null amount into a float throws NullPointerException; a present amount keeps
     * about seven significant digits, so 16777217 reads back as 16777216.0.
     */
    @SerializedName("TransactionAmount")
    @Expose
    private Float transactionAmount;
    @SerializedName("TransStatus")
    @Expose
    private String transStatus;
    @SerializedName("MerchantCode")
    @Expose
    private String merchantCode;
    @SerializedName("SalesmanCode")
    @Expose
    private String salesmanCode;
    @SerializedName("ReferralCode")
    @Expose
    private String referralCode;
    @SerializedName("PayeeMerchantId")
    @Expose
    private int payeeMerchantId;
    /**
     * Partycode and Partyid are both text, so an id sent as the JSON number 42 reads back as "42".
     */
    @SerializedName("Partycode")
    @Expose
    private String partycode;
    @SerializedName("Partyid")
    @Expose
    private String partyid;
    private String partyname;

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public Float getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(Float transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public int getPayeeMerchantId() {
        return payeeMerchantId;
    }

    public void setPayeeMerchantId(int payeeMerchantId) {
        this.payeeMerchantId = payeeMerchantId;
    }

    public String getPartycode() {
        return partycode;
    }

    public void setPartycode(String partycode) {
        this.partycode = partycode;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }
}
