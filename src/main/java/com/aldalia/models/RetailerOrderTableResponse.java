/*
 * Describes one retailer order: Gson fills each field from the key in its @SerializedName, and the
 * setters let the same object be rebuilt from stored columns. Ids, item count and order status are
 * plain ints, so a missing key reads as 0. Amount and BillValue are boxed Float and read as null
 * when missing, which throws NullPointerException if unboxed into a float. Dates, bill and invoice
 * numbers and the mobile number stay text as received.
 */
package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One retailer order, as received and as stored in tbl_Retailer_Order.
 */
public class RetailerOrderTableResponse {
    @SerializedName("Orderid")
    @Expose
    private int orderid;
    /**
     * OrderDate is not parsed, so its format is whatever was sent or stored, and any comparison
     * between two dates is a comparison of characters.
     */
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;
    @SerializedName("Retailerid")
    @Expose
    private int retailerid;
    @SerializedName("RetailerName")
    @Expose
    private String retailerName;
    @SerializedName("Supplierid")
    @Expose
    private int supplierid;
    @SerializedName("SupplerName")
    @Expose
    private String supplerName;
    /**
     * Amount and BillValue are separate fields, and nothing here checks that they match.
     */
    @SerializedName("Amount")
    @Expose
    private Float amount;
    @SerializedName("TotalItem")
    @Expose
    private int totalItem;
    @SerializedName("Address")
    @Expose
    private String address;
    /**
     * BillNo and InvoiceNo are text, so a value like "007" keeps its zeros, and "007" and "7" stay
     * different values.
     */
    @SerializedName("BillNo")
    @Expose
    private String billNo;
    @SerializedName("BillValue")
    @Expose
    private Float billValue;
    @SerializedName("InvoiceNo")
    @Expose
    private String invoiceNo;
    /**
     * A missing OrderStatus gives 0, which reads the same as a status of 0 that was actually sent.
     */
    @SerializedName("OrderStatus")
    @Expose
    private int orderStatus;
    @SerializedName("Mobile")
    @Expose
    private String mobile;

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getRetailerid() {
        return retailerid;
    }

    public void setRetailerid(int retailerid) {
        this.retailerid = retailerid;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public int getSupplierid() {
        return supplierid;
    }

    public void setSupplierid(int supplierid) {
        this.supplierid = supplierid;
    }

    public String getSupplerName() {
        return supplerName;
    }

    public void setSupplerName(String supplerName) {
        this.supplerName = supplerName;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Float getBillValue() {
        return billValue;
    }

    public void setBillValue(Float billValue) {
        this.billValue = billValue;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
