/*
 * Holds one company entry for a list as strings (name, address, phone number, activeFor, company
 * ID and user ID), set and read without checks.
 */
package com.aldalia.datasets;

public class CompanyListModel {

	/**
	 * activeFor is kept as text like the rest, so any comparison or arithmetic on it needs parsing
	 * by the reader.
	 */
	private String companyName, address, phoneNo, activeFor, companyID, userID;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getActiveFor() {
		return activeFor;
	}

	public void setActiveFor(String activeFor) {
		this.activeFor = activeFor;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
