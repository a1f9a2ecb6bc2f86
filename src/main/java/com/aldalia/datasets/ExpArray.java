/*
 * Holds one order or bill record of many text values and a selection flag, with accessor pairs for
 * most of them. Nothing computes, validates or cross-checks the values, so amount, AmountDispatch,
 * tax and delCharge are independent and the caller keeps them consistent. Fields are declared in
 * several places among the methods, which Java allows. Since none has an initializer, every String
 * starts as null and isSelected starts as false.
 */
package com.aldalia.datasets;

public class ExpArray {

	/**
	 * These five are public, so callers may bypass getoNo, getDate and the other accessors; both
	 * paths use the same field.
	 */
	public String oNo, Date, Partygroup, PartyName, status;
	String partyNumber,PartyNumberToCall,itemCount,address,submitDate,SERVERID,
	partyAreaName;
	String dispatchdate;
	String voucherNo,billVcn,AmountDispatch;

	String tax,partyArea;

	String amount;

	String billDate;

	/**
	 * free, productNamer, rate and delCharge are declared further down, after their accessors.
	 */
	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getProductNamer() {
		return productNamer;
	}

	public void setProductNamer(String productNamer) {
		this.productNamer = productNamer;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getDelCharge() {
		return delCharge;
	}

	public void setDelCharge(String delCharge) {
		this.delCharge = delCharge;
	}

	/**
	 * setSelected and setIsSelected both write the one isSelected field, so either name can be
	 * used and the later call wins.
	 */
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	String productNamer,rate,delCharge,free;

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	String qty;

	boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * partyNumber and PartyNumberToCall are two separate fields; setting one leaves the other as
	 * it was.
	 */
	public String getPartyNumber() {
		return partyNumber;
	}

	public void setPartyNumber(String partyNumber) {
		this.partyNumber = partyNumber;
	}

	public String getPartyNumberToCall() {
		return PartyNumberToCall;
	}

	public void setPartyNumberToCall(String partyNumberToCall) {
		PartyNumberToCall = partyNumberToCall;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getSERVERID() {
		return SERVERID;
	}

	public void setSERVERID(String SERVERID) {
		this.SERVERID = SERVERID;
	}

	/**
	 * Returns partyAreaName, which is separate from partyArea read by getPartyArea; setting one
	 * leaves the other unchanged.
	 */
	public String getPartyAreaName() {
		return partyAreaName;
	}

	public String getDispatchdate() {
		return dispatchdate;
	}

	public void setDispatchdate(String dispatchdate) {
		this.dispatchdate = dispatchdate;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	public String getBillVcn() {
		return billVcn;
	}

	public void setBillVcn(String billVcn) {
		this.billVcn = billVcn;
	}

	public String getAmountDispatch() {
		return AmountDispatch;
	}

	public void setAmountDispatch(String amountDispatch) {
		AmountDispatch = amountDispatch;
	}

	public void setPartyAreaName(String partyAreaName) {
		this.partyAreaName = partyAreaName;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getPartyArea() {
		return partyArea;
	}

	public void setPartyArea(String partyArea) {
		this.partyArea = partyArea;
	}

	public String getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The accessor keeps the field's lowercase o, giving getoNo and setoNo rather than getONo.
	 */
	public String getoNo() {
		return oNo;
	}

	public void setoNo(String oNo) {
		this.oNo = oNo;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	/**
	 * Declared after its accessors; where a field sits in the class body does not affect access to
	 * it in Java.
	 */
	String BillNo;

	public String getPartygroup() {
		return Partygroup;
	}

	public void setPartygroup(String partygroup) {
		Partygroup = partygroup;
	}

	public String getPartyName() {
		return PartyName;
	}

	public void setPartyName(String partyName) {
		PartyName = partyName;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	/**
	 * Five more text values, each with its own getter and setter below; offline_status is stored
	 * as given, and no method here reads it to decide anything.
	 */
	String convertBy, delPriority, deliveryMode, orderRemark, offline_status;

	public String getConvertBy() {
		return convertBy;
	}

	public void setConvertBy(String convertBy) {
		this.convertBy = convertBy;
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

	public String getOrderRemark() {
		return orderRemark;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public String getOffline_status() {
		return offline_status;
	}

	public void setOffline_status(String offline_status) {
		this.offline_status = offline_status;
	}
}
