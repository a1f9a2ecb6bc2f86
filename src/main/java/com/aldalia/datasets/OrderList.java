/*
 * Holds one order line as a flat, mutable bean. Each field is a String as set, covering the order,
 * party, product, pricing and location values, with no validation, parsing or defaults, so unset
 * fields read as null.
 */
package com.aldalia.datasets;

/**
 * One product line of an order (tbl_OrderMain).
 */
public class OrderList {

	/**
	 * Numbers such as qty, free, rate, mrp, tax, disc, lat and lng are text. Code that totals an
	 * order or plots a location must parse them and handle null or empty values itself.
	 */
	private String mOrderId, mOrderNo, createdDate, productCode, prodName, qty, partyName, free,
			customerID, companyID, sid, salesmanType, status, rowid, gpsID, lat, lng, address, orderRemark,
			delPriority, deliveryMode, party_order_code, offline_status, rate, convertBy, deal,
			freeMultiUnit, imageurl, unit, partycode, mrp, tax, stockStatus, disc, companyName, pArea;

	public String getmOrderId() {
		return mOrderId;
	}

	/**
	 * mOrderId, mOrderNo and rowid are three independent identifiers; setting one does not change
	 * the others.
	 */
	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public String getmOrderNo() {
		return mOrderNo;
	}

	public void setmOrderNo(String mOrderNo) {
		this.mOrderNo = mOrderNo;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/**
	 * qty and free are stored apart, and no value here is computed from convertBy, deal or unit.
	 */
	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	/**
	 * customerID, partyName and the partycode value are separate fields, so a caller can set them
	 * inconsistently without any check here.
	 */
	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSalesmanType() {
		return salesmanType;
	}

	public void setSalesmanType(String salesmanType) {
		this.salesmanType = salesmanType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public String getGpsID() {
		return gpsID;
	}

	public void setGpsID(String gpsID) {
		this.gpsID = gpsID;
	}

	/**
	 * lat and lng are strings kept alongside gpsID and address. Nothing here checks that they
	 * describe the same place or parses them into coordinates.
	 */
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

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public void setDelPriority(String delPriority) {
		this.delPriority = delPriority;
	}

	public void setDeliveryMode(String deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public void setParty_order_code(String party_order_code) {
		this.party_order_code = party_order_code;
	}

	public void setOffline_status(String offline_status) {
		this.offline_status = offline_status;
	}

	/**
	 * rate is stored as given; any line amount from rate, qty, disc and tax is worked out outside
	 * this class.
	 */
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getConvertBy() {
		return convertBy;
	}

	public void setConvertBy(String convertBy) {
		this.convertBy = convertBy;
	}

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public void setFreeMultiUnit(String freeMultiUnit) {
		this.freeMultiUnit = freeMultiUnit;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setPartycode(String partycode) {
		this.partycode = partycode;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	/**
	 * stockStatus is free text, and no fixed set of values is checked here.
	 */
	public String getStockStatus() {
		return stockStatus;
	}

	public void setStockStatus(String stockStatus) {
		this.stockStatus = stockStatus;
	}

	public String getDisc() {
		return disc;
	}

	public void setDisc(String disc) {
		this.disc = disc;
	}

	/**
	 * companyName and companyID are held apart; neither is looked up from the other.
	 */
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getpArea() {
		return pArea;
	}
}
