/*
 * Holds one record of text values plus a selection flag; the fourteen values on the first field
 * line are public and can be read directly or through their getters, which share the same storage.
 * No method converts, validates or links one value to another, so dates such as dispatchDate,
 * delDate and dateIssue are stored exactly as given.
 */
package com.aldalia.datasets;

public class Dispatch {
	public String dt,area,companyid,CompanyName,Amount,smccode,code,OrderNo,address,Billfmt,profit,vcn,shopcode,voucher;
	/**
	 * Defaults to false, so a freshly built record counts as unselected until setIsSelected(true)
	 * is called.
	 */
	boolean isSelected;
	String rating;
	/**
	 * tag and Tag are two separate fields that differ only in case; getTag and setTag read and
	 * write the lowercase one.
	 */
	String ratingStatus,tag,Tag,itemCount,fmtO,dispatchDate,delDate,dateIssue,read_unread;

	public String getDateIssue() {
		return dateIssue;
	}

	public void setDateIssue(String dateIssue) {
		this.dateIssue = dateIssue;
	}

	/**
	 * Holds whatever text the caller sets; no method here interprets it as a read or unread state.
	 */
	public String getRead_unread() {
		return read_unread;
	}

	public void setRead_unread(String read_unread) {
		this.read_unread = read_unread;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getDispatchDate() {
		return dispatchDate;
	}

	public void setDispatchDate(String dispatchDate) {
		this.dispatchDate = dispatchDate;
	}

	public String getDelDate() {
		return delDate;
	}

	public void setDelDate(String delDate) {
		this.delDate = delDate;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRatingStatus() {
		return ratingStatus;
	}

	public void setRatingStatus(String ratingStatus) {
		this.ratingStatus = ratingStatus;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getFmtO() {
		return fmtO;
	}

	public void setFmtO(String fmtO) {
		this.fmtO = fmtO;
	}

	/**
	 * Returns the public Amount field, so a value assigned directly to the field shows up here
	 * too.
	 */
	public String getAmount() {
		return Amount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getSmccode() {
		return smccode;
	}

	public void setSmccode(String smccode) {
		this.smccode = smccode;
	}

	public String getVcn() {
		return vcn;
	}

	public void setVcn(String vcn) {
		this.vcn = vcn;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	public String getShopcode() {
		return shopcode;
	}

	public void setShopcode(String shopcode) {
		this.shopcode = shopcode;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getBillfmt() {
		return Billfmt;
	}

	public void setBillfmt(String billfmt) {
		Billfmt = billfmt;
	}
}
