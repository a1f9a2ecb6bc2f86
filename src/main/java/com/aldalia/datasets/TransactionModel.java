/*
 * Holds one transaction summary as strings (amount, bill number and date, type, voucher, party and
 * product names, and a row id), each stored and returned unchanged.
 */
package com.aldalia.datasets;

public class TransactionModel {

	/**
	 * Text fields, null until set; amt and billDate are not parsed or formatted here.
	 */
	private String amt, billNo, type, voucher, billDate, partyName, rid, prodName;

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}
