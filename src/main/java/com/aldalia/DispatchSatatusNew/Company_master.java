/*
 * Holds one company record as plain string fields with a getter and setter for each, plus a JSON
 * object and a JSON array slot. Nothing is parsed, checked or derived here, so values that read
 * like numbers, such as Balance, Stocklimit or MinimumValue, stay as text and any caller must
 * convert them itself.
 */
package com.aldalia.DispatchSatatusNew;

import org.json.JSONArray;
import org.json.JSONObject;

public class Company_master {
	String companyid;
	String name;
	String Address;
	String Balance;
	/**
	 * Ten fields are declared on this one line, each package-private with its own getter and
	 * setter below; none has an initial value, so each getter returns null until its setter has
	 * run.
	 */
	String freecodition,Ccolor,Condition,UserType,Status,StockDisplay,StroreStockDisplay,Message,Rowid,Validity;

	/**
	 * Reached through getJosnObj and setJosnObj; this class never builds or reads any JSON from
	 * it.
	 */
	JSONObject josnObj;
	/**
	 * Public and also exposed through getJsonArray and setJsonArray, so code can replace it either
	 * way; the setter keeps the very reference it is given.
	 */
	public JSONArray jsonArray;

	String minnumvaluestock;
	public String getValidity() {
		return Validity;
	}
	public void setValidity(String validity) {
		Validity = validity;
	}
	public String getRowid() {
		return Rowid;
	}
	public void setRowid(String rowid) {
		Rowid = rowid;
	}
	
	
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getStroreStockDisplay() {
		return StroreStockDisplay;
	}
	public void setStroreStockDisplay(String stroreStockDisplay) {
		StroreStockDisplay = stroreStockDisplay;
	}
	
	
	public String getMinnumvaluestock() {
		return minnumvaluestock;
	}
	public String getStockDisplay() {
		return StockDisplay;
	}
	public void setStockDisplay(String stockDisplay) {
		StockDisplay = stockDisplay;
	}
	public void setMinnumvaluestock(String minnumvaluestock) {
		this.minnumvaluestock = minnumvaluestock;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getStatus() {
		return Status;
	}
	
	public void setStatus(String status) {
		Status = status;
	}
	public String getCondition() {
		return Condition;
	}
	public JSONObject getJosnObj() {
		return josnObj;
	}
	public void setJosnObj(JSONObject josnObj) {
		this.josnObj = josnObj;
	}
	public JSONArray getJsonArray() {
		return jsonArray;
	}
	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}
	public void setCondition(String condition) {
		Condition = condition;
	}
	/**
	 * These four fields sit mid-class but behave like the rest: package-private text with no
	 * default, read and written only through their accessors.
	 */
	String Stocklimit;
	String Mobile;
	String MinimumValue;
	String NonMargUser;
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	
	
	public String getFreecodition() {
		return freecodition;
	}
	public void setFreecodition(String freecodition) {
		this.freecodition = freecodition;
	}
	public String getStocklimit() {
		return Stocklimit;
	}
	public void setStocklimit(String stocklimit) {
		Stocklimit = stocklimit;
	}
	public String getBalance() {
		return Balance;
	}
	public void setBalance(String balance) {
		Balance = balance;
	}
	public String getCcolor() {
		return Ccolor;
	}
	public void setCcolor(String ccolor) {
		Ccolor = ccolor;
	}
	public String getMinimumValue() {
		return MinimumValue;
	}
	public void setMinimumValue(String minimumValue) {
		MinimumValue = minimumValue;
	}
	public String getNonMargUser() {
		return NonMargUser;
	}
	public void setNonMargUser(String nonMargUser) {
		NonMargUser = nonMargUser;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompanyid() {
		return companyid;
	}
	/**
	 * Declared between getCompanyid and setCompanyid; the position has no effect in Java, and like
	 * the other fields it starts as null.
	 */
	String Billformat;
	public String getBillformat() {
		return Billformat;
	}
	public void setBillformat(String billformat) {
		Billformat = billformat;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}


}
