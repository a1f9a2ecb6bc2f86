/*
 * Holds one order as Gson writes it: each field goes out under the key in its @SerializedName, so
 * renaming a field leaves the JSON unchanged while editing an annotation changes it. The object is
 * filled through setters, in any order, and has no getters. The eight int fields are never null,
 * so one whose setter was not called goes out as 0. Unset Strings and an unset item list stay
 * null, and default Gson leaves them out.
 */
package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One order of the order commit call. Ids go as numbers; ItemList holds the order's lines.
 */
public class OrderData {
    @SerializedName("iCustomerID")
    @Expose
    private int iCustomerID;
    @SerializedName("iCompanyID")
    @Expose
    private int iCompanyID;
    @SerializedName("iOrderNo")
    @Expose
    private int iOrderNo;
    @SerializedName("iSalemanid")
    @Expose
    private int iSalemanid;
    @SerializedName("Type")
    @Expose
    private String type;
    /**
     * Lat and Lng are Strings, so a coordinate goes out as JSON text, for example "28.61" in
     * quotes, not as a number.
     */
    @SerializedName("Lat")
    @Expose
    private String lat;
    @SerializedName("Lng")
    @Expose
    private String lng;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("GpsID")
    @Expose
    private int gpsID;
    @SerializedName("iUserType")
    @Expose
    private int iUserType;
    @SerializedName("iRef_id")
    @Expose
    private int iRef_id;
    @SerializedName("OrderFrom")
    @Expose
    private String orderFrom;
    @SerializedName("OrderRemarks")
    @Expose
    private String orderRemarks;
    @SerializedName("Paymode")
    @Expose
    private String paymode;
    @SerializedName("iIsOrderorBill")
    @Expose
    private int iIsOrderorBill;
    @SerializedName("Transport")
    @Expose
    private String transport;
    @SerializedName("Others")
    @Expose
    private String others;
    /**
     * The list becomes a JSON array under ItemList; an empty list is written as [], while a null
     * list is left out by default Gson.
     */
    @SerializedName("ItemList")
    @Expose
    private List<ItemList> itemList;

    public void setiCustomerID(int iCustomerID) {
        this.iCustomerID = iCustomerID;
    }

    public void setiCompanyID(int iCompanyID) {
        this.iCompanyID = iCompanyID;
    }

    public void setiOrderNo(int iOrderNo) {
        this.iOrderNo = iOrderNo;
    }

    public void setiSalemanid(int iSalemanid) {
        this.iSalemanid = iSalemanid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGpsID(int gpsID) {
        this.gpsID = gpsID;
    }

    public void setiUserType(int iUserType) {
        this.iUserType = iUserType;
    }

    public void setiRef_id(int iRef_id) {
        this.iRef_id = iRef_id;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public void setOrderRemarks(String orderRemarks) {
        this.orderRemarks = orderRemarks;
    }

    public void setPaymode(String paymode) {
        this.paymode = paymode;
    }

    public void setiIsOrderorBill(int iIsOrderorBill) {
        this.iIsOrderorBill = iIsOrderorBill;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    /**
     * Stores the caller's list itself, not a copy, so changes the caller makes to that list
     * afterwards still show when the object is serialized.
     */
    public void setItemList(List<ItemList> itemList) {
        this.itemList = itemList;
    }
}
