/*
 * Describes one bill line: Gson fills each annotated field from the key in its @SerializedName,
 * and the setters let the same object be rebuilt from stored columns. Money and quantity values
 * are boxed Float, so a missing or null key leaves null rather than 0, and reading one into a
 * float unboxes it and throws NullPointerException. SrNo is a plain int and falls back to 0
 * instead.
 */
package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of a retailer bill, as received and as stored in tbl_Retailer_Order_Details.
 * ConvertBy is not sent by the server; it is only read back from the table.
 */
public class RetOrderDetailTableResponse {
    @SerializedName("ProductCompany")
    @Expose
    private String productCompany;
    @SerializedName("ProductCode")
    @Expose
    private String productCode;
    @SerializedName("ProductName")
    @Expose
    private String productName;
    /**
     * Float keeps about seven significant digits, so large values round: a rate of 16777217 reads
     * back as 16777216.0.
     */
    @SerializedName("Rate")
    @Expose
    private Float rate;
    @SerializedName("MRP")
    @Expose
    private Float mRP;
    @SerializedName("Qty")
    @Expose
    private Float qty;
    @SerializedName("Qtyfree")
    @Expose
    private Float qtyfree;
    /**
     * DiscountPercent and DiscountAmount are held as received; nothing here derives one from the
     * other or checks that they agree.
     */
    @SerializedName("DiscountPercent")
    @Expose
    private Float discountPercent;
    @SerializedName("DiscountAmount")
    @Expose
    private Float discountAmount;
    @SerializedName("AmountWithoutTax")
    @Expose
    private Float amountWithoutTax;
    @SerializedName("TaxAmount")
    @Expose
    private Float taxAmount;
    @SerializedName("SrNo")
    @Expose
    private int srNo;
    private String convertBy;

    public String getProductCompany() {
        return productCompany;
    }

    public void setProductCompany(String productCompany) {
        this.productCompany = productCompany;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Float getRate() {
        return rate;
    }

    public void setRate(Float rate) {
        this.rate = rate;
    }

    public Float getMRP() {
        return mRP;
    }

    public void setMRP(Float mRP) {
        this.mRP = mRP;
    }

    public Float getQty() {
        return qty;
    }

    public void setQty(Float qty) {
        this.qty = qty;
    }

    public Float getQtyfree() {
        return qtyfree;
    }

    public void setQtyfree(Float qtyfree) {
        this.qtyfree = qtyfree;
    }

    public Float getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public Float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Float getAmountWithoutTax() {
        return amountWithoutTax;
    }

    public void setAmountWithoutTax(Float amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
    }

    public Float getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public int getSrNo() {
        return srNo;
    }

    public void setSrNo(int srNo) {
        this.srNo = srNo;
    }

    public void setConvertBy(String convertBy) {
        this.convertBy = convertBy;
    }
}
