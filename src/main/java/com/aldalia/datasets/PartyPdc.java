/*
 * Holds a party's code, name, amount, PDC value and contact fields as strings with an area-checked
 * flag, and supplies a comparator that sorts such rows by name. The accessors only store and
 * return fields, so the comparator is the only logic here.
 */
package com.aldalia.datasets;

import java.util.Comparator;

/**
 * A party row of the outstanding/collection lists: code, name, balance and PDC amount.
 */
public class PartyPdc {

	/**
	 * All text and null until set; amount and pdc must be parsed by whoever sums or compares them.
	 */
	private String pcode, amount, pname, address, code, pdc, phone, SColour, stockType,
			margpayMobile, margpayEmail;
	/**
	 * Start as "" so they can be read before their setters run.
	 */
	private String area = "", areaName = "";
	private boolean areaChecked;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public boolean isAreaChecked() {
		return areaChecked;
	}

	public void setAreaChecked(boolean areaChecked) {
		this.areaChecked = areaChecked;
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

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCode() {
		return code;
	}

	public String getPdc() {
		return pdc;
	}

	public void setPdc(String pdc) {
		this.pdc = pdc;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSColour() {
		return SColour;
	}

	public void setSColour(String SColour) {
		this.SColour = SColour;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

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

	/** Orders parties by name, ignoring case. */
	public static Comparator<PartyPdc> NameComparator = new Comparator<PartyPdc>() {

		@Override
		public int compare(PartyPdc c1, PartyPdc c2) {
			// Upper-cases both names before a plain string comparison, so "apple" and "Banana"
			// compare as "APPLE" against "BANANA" and apple sorts first. A row whose pname is null
			// makes this throw NullPointerException, so every row must have a name before sorting.
			return c1.getPname().toUpperCase().compareTo(c2.getPname().toUpperCase());
		}
	};
}
