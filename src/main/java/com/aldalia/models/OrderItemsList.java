/*
 * Keeps one order line as seventeen Strings behind plain accessors, with no Gson annotations, so
 * it carries no JSON key names of its own. Each field starts null and stays null until its setter
 * runs. Nothing here parses, trims or checks a value, so whatever text was stored comes back
 * unchanged.
 */
package com.aldalia.models;

/**
 * One local order line (a tbl_OrderMain row) as read for the order commit call. All values
 * are kept as the text they were stored as; they are not sent as they are.
 */
public class OrderItemsList {
    private String mOrderId;
    private String mOrderNo;
    /**
     * The ids are text too, so "007" and "7" stay distinct and are unequal under equals, although
     * as numbers they are the same.
     */
    private String custID;
    private String cpmID;
    private String type;
    private String sID;
    private String productcode;
    /**
     * Qty and Free are text, so "2", "2.0" and "" are three different values; arithmetic needs
     * parsing first, and Integer.parseInt throws NumberFormatException on "" and on "2.0".
     */
    private String qty;
    private String free;
    /**
     * Coordinates kept as text keep the exact stored digits, for example "28.6139" stays "28.6139"
     * with no float rounding.
     */
    private String lat;
    private String lng;
    private String address;
    private String gpsId;
    private String orderRemark;
    private String delPriority;
    /**
     * DelPriority and DeliveryMode are also kept as text, with no check against any fixed set of
     * values.
     */
    private String deliveryMode;
    private String party_order_code;

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getmOrderNo() {
        return mOrderNo;
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public String getCustID() {
        return custID;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public String getCpmID() {
        return cpmID;
    }

    public void setCpmID(String cpmID) {
        this.cpmID = cpmID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGpsId() {
        return gpsId;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getDelPriority() {
        return delPriority;
    }

    public void setDelPriority(String delPriority) {
        this.delPriority = delPriority;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setParty_order_code(String party_order_code) {
        this.party_order_code = party_order_code;
    }
}
