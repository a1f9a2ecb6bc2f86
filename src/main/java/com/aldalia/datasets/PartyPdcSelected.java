/*
 * Holds one party row of the collection area filter as strings, with an area code, an area name
 * and a ticked flag; every accessor just stores or returns its field.
 */
package com.aldalia.datasets;

/**
 * A party row of the collection area filter.
 */
public class PartyPdcSelected {

	/**
	 * Text values, null until their setters run; amount and pdc are not parsed here.
	 */
	private String address, amount, code, pcode, pdc, phone, pname, SColour, stockType;
	/**
	 * Empty strings by default, so reads before any setter never return null.
	 */
	private String area = "", areaName = "";
	private boolean areaChecked;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * False for a new row; only setAreaChecked changes it.
	 */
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

	public String getAmount() {
		return amount;
	}

	/**
	 * Stored as given, with no check that it is a number.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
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

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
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
}
