/*
 * Holds data for one party: codes, name, address, PDC and amount strings, colour, phone, stock
 * type, area details and margpay contact fields. Plain getters and setters read and write each
 * field. A static, replaceable comparator orders parties by name without regard to case, for use
 * when sorting lists of these objects.
 */
package com.aldalia.datasets;

import java.util.Comparator;

public class PartyPdcFinalSelected {

	private String pcode;
	private String pname;
	private String address;
	private String pdc;
	/**
	 * Starts as an empty string, as area does, while the other string fields start as null.
	 */
	private String areaName="";
	private String amount;
	private String code;
	private String SColour;
	private String phone;
	private String StockType;
	/**
	 * Defaults to false until setAreaChecked is called.
	 */
	private boolean isAreaChecked=false;
	private String area="";
	private String margpayEmail;
	private String margpayMobile;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPdc() {
		return pdc;
	}

	public void setPdc(String pdc) {
		this.pdc = pdc;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSColour() {
		return SColour;
	}

	public void setSColour(String sColour) {
		SColour = sColour;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStockType() {
		return StockType;
	}

	public void setStockType(String stockType) {
		StockType = stockType;
	}

	public boolean isAreaChecked() {
		return isAreaChecked;
	}

	public void setAreaChecked(boolean isAreaChecked) {
		this.isAreaChecked = isAreaChecked;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMargpayEmail() {
		return margpayEmail;
	}

	public void setMargpayEmail(String margpayEmail) {
		this.margpayEmail = margpayEmail;
	}

	public String getMargpayMobile() {
		return margpayMobile;
	}

	public void setMargpayMobile(String margpayMobile) {
		this.margpayMobile = margpayMobile;
	}

	public static Comparator<PartyPdcFinalSelected> getNameComparator() {
		return NameComparator;
	}

	/**
	 * The comparator is static, so replacing it changes the ordering for every caller that uses
	 * getNameComparator or the field.
	 */
	public static void setNameComparator(Comparator<PartyPdcFinalSelected> nameComparator) {
		NameComparator = nameComparator;
	}

	/**
	 * Compares upper-cased names, so "apple" and "Banana" become "APPLE" and "BANANA" and "apple"
	 * sorts first. A party with a null name throws when compared.
	 */
	public static Comparator<PartyPdcFinalSelected> NameComparator = new Comparator<PartyPdcFinalSelected>() {

		@Override
		public int compare(PartyPdcFinalSelected c1, PartyPdcFinalSelected c2) {
			// toUpperCase() here uses the default locale of the device.
			String name1 = c1.getPname().toUpperCase();
			String name2 = c2.getPname().toUpperCase();

			return name1.compareTo(name2);
		}
	};


}
