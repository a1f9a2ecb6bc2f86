/*
 * Holds one record of sixteen text values as a mutable bean: party, amount, cheque or draft
 * details, dates, coordinates, company and status. Nothing is parsed, checked or derived, so each
 * getter returns exactly what the matching setter, or a same-package assignment, last stored, or
 * null if neither happened.
 */
package com.aldalia.datasets;

/**
 * Every value is a String, Amount, Lat and Lng included, so any arithmetic or distance calculation
 * needs the caller to parse it first and to handle null or malformed text.
 */
public class CollectionList {

	/**
	 * These fields are package-private, so other classes in com.aldalia.datasets can assign them
	 * without going through the setters.
	 */
	String CollectionID;

	String PaymentType;

	String PartyID;

	String PartyName;

	String Amount;

	String ChequeDDNo;

	String ChequeDDDate;

	String CollectionDate;

	String SalesmanRowID;

	String Lat;

	String Lng;

	String GPSID;

	String Address;

	String CompanyID;

	String ActionType;

	String status;

	public String getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}

	public String getCollectionID() {
		return CollectionID;
	}

	public void setCollectionID(String collectionID) {
		CollectionID = collectionID;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getPartyID() {
		return PartyID;
	}

	public void setPartyID(String partyID) {
		PartyID = partyID;
	}

	public String getPartyName() {
		return PartyName;
	}

	public void setPartyName(String partyName) {
		PartyName = partyName;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getChequeDDNo() {
		return ChequeDDNo;
	}

	public void setChequeDDNo(String chequeDDNo) {
		ChequeDDNo = chequeDDNo;
	}

	public String getCollectionDate() {
		return CollectionDate;
	}

	public void setCollectionDate(String collectionDate) {
		CollectionDate = collectionDate;
	}

	public String getSalesmanRowID() {
		return SalesmanRowID;
	}

	public void setSalesmanRowID(String salesmanRowID) {
		SalesmanRowID = salesmanRowID;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getGPSID() {
		return GPSID;
	}

	/**
	 * The parameter has the same name as the field, so only the this qualifier makes the
	 * assignment reach the field; the other setters use lowercase parameter names and can assign
	 * without it.
	 */
	public void setGPSID(String GPSID) {
		this.GPSID = GPSID;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getActionType() {
		return ActionType;
	}

	public void setActionType(String actionType) {
		ActionType = actionType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Same shadowing as in setGPSID: without this, the parameter would be assigned to itself and
	 * the field would stay null.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getChequeDDDate() {
		return ChequeDDDate;
	}

	public void setChequeDDDate(String chequeDDDate) {
		ChequeDDDate = chequeDDDate;
	}
}
