/*
 * Holds one party as a Serializable bean of strings and two booleans, so a whole row can be
 * written with Java serialization, for example as a Serializable extra. Values are stored as set,
 * with no parsing or checks.
 */
package com.aldalia.datasets;

import java.io.Serializable;

/**
 * One party row of the party lists (tbl_PartyMaster).
 */
public class PartyMaster implements Serializable {

	/**
	 * Each of these starts as null. Numeric values such as balance, pdc, opening, partyLat and
	 * partyLng are text, so readers must parse them and handle null themselves.
	 */
	private String partyLat, partyLng, margpayMobile, margpayEmail, rid, phone1, phone2, phone3,
			name, stockType, address, phone4, code, balance, pdc, email1, bank, branch, SColour,
			acStatus, misc, cartCount, date, gcode, licence, opening, work, distanceLocation;
	/**
	 * Unlike the other strings, area and areaName start as empty strings, so their getters return
	 * an empty string rather than null until set. A caller can compare them without a null check
	 * unless a setter stores null.
	 */
	private String area = "", areaName = "";
	/**
	 * Both flags start false, and selected and areaChecked are set independently, so checking an
	 * area does not mark its parties selected here.
	 */
	private boolean selected, areaChecked;

	public String getPartyLat() {
		return partyLat;
	}

	public void setPartyLat(String partyLat) {
		this.partyLat = partyLat;
	}

	public String getPartyLng() {
		return partyLng;
	}

	public void setPartyLng(String partyLng) {
		this.partyLng = partyLng;
	}

	/**
	 * margpayMobile and margpayEmail are held apart from phone1 to phone4 and email1; setting one
	 * kind leaves the other unchanged.
	 */
	public String getMargpayMobile() {
		return margpayMobile;
	}

	public void setMargpayMobile(String margpayMobile) {
		this.margpayMobile = margpayMobile;
	}

	public String getMargpayEmail() {
		return margpayEmail;
	}

	public void setMargpayEmail(String margpayEmail) {
		this.margpayEmail = margpayEmail;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	/**
	 * The four phone fields and email1 are separate strings; nothing here picks a preferred number
	 * or checks the format.
	 */
	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone4() {
		return phone4;
	}

	public void setPhone4(String phone4) {
		this.phone4 = phone4;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * balance is returned exactly as stored; it is not derived from opening or pdc in this class.
	 */
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPdc() {
		return pdc;
	}

	public void setPdc(String pdc) {
		this.pdc = pdc;
	}

	public String getEmail1() {
		return email1;
	}

	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getSColour() {
		return SColour;
	}

	public void setSColour(String SColour) {
		this.SColour = SColour;
	}

	public String getAcStatus() {
		return acStatus;
	}

	public void setAcStatus(String acStatus) {
		this.acStatus = acStatus;
	}

	public String getMisc() {
		return misc;
	}

	public void setMisc(String misc) {
		this.misc = misc;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * cartCount is a String, so a count stored as "0" and a count never set read differently, "0"
	 * against null.
	 */
	public String getCartCount() {
		return cartCount;
	}

	public void setCartCount(String cartCount) {
		this.cartCount = cartCount;
	}

	public boolean isAreaChecked() {
		return areaChecked;
	}

	public void setAreaChecked(boolean areaChecked) {
		this.areaChecked = areaChecked;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * gcode is kept apart from code; neither is derived from the other.
	 */
	public String getGcode() {
		return gcode;
	}

	public void setGcode(String gcode) {
		this.gcode = gcode;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getOpening() {
		return opening;
	}

	public void setOpening(String opening) {
		this.opening = opening;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public void setDistanceLocation(String distanceLocation) {
		this.distanceLocation = distanceLocation;
	}
}
