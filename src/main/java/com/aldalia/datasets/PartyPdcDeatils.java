/*
 * Holds one row of voucher, cheque, amount and due data for a party. Most fields are protected, so
 * subclasses and same-package classes can reach them directly as well as through the getter and
 * setter pairs. Every value except dueIn and changed is a String stored as given. Nothing derives
 * differenceAmt, dueDays or dueIn from the other fields.
 */
package com.aldalia.datasets;

public class PartyPdcDeatils {



	protected String
			Voucher,
			selection;

	/**
	 * Package-private, unlike its protected neighbours, so a subclass in another package can reach
	 * it only through getrID and setrID.
	 */
	String rID;

	public String getSVOUCHER() {
		return SVOUCHER;
	}

	public void setSVOUCHER(String SVOUCHER) {
		this.SVOUCHER = SVOUCHER;
	}

	protected String SVOUCHER;

	public String getVoucher() {
		return Voucher;
	}

	public void setVoucher(String voucher) {
		Voucher = voucher;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public String getrID() {
		return rID;
	}

	public void setrID(String rID) {
		this.rID = rID;
	}

	public String getBillval() {
		return billval;
	}

	public void setBillval(String billval) {
		this.billval = billval;
	}

	protected String billval;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	protected String pcode;

	public String getChqno() {
		return chqno;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	protected String day;

	public void setChqno(String chqno) {
		this.chqno = chqno;
	}

	public String getChqdt() {
		return chqdt;
	}

	public void setChqdt(String chqdt) {
		this.chqdt = chqdt;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}


	protected String chqno, chqdt, amount;

	protected String adjustedAmount, amtToBePaid, billGenDate, differenceAmt, dueDate, dueDays, originalAmt;
	/**
	 * The only numeric field; it starts at 0, so a record whose caller never set it reads 0 rather
	 * than a missing value.
	 */
	protected long dueIn;
	/**
	 * Starts false and stays false until setChanged(true) is called; no method here sets it on its
	 * own when another field changes.
	 */
	protected boolean changed;

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getAmtToBePaid() {
		return amtToBePaid;
	}

	public void setAmtToBePaid(String amtToBePaid) {
		this.amtToBePaid = amtToBePaid;
	}

	public String getBillGenDate() {
		return billGenDate;
	}

	public void setBillGenDate(String billGenDate) {
		this.billGenDate = billGenDate;
	}

	public String getDifferenceAmt() {
		return differenceAmt;
	}

	public void setDifferenceAmt(String differenceAmt) {
		this.differenceAmt = differenceAmt;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getDueDays() {
		return dueDays;
	}

	public void setDueDays(String dueDays) {
		this.dueDays = dueDays;
	}

	public String getOriginalAmt() {
		return originalAmt;
	}

	public void setOriginalAmt(String originalAmt) {
		this.originalAmt = originalAmt;
	}

	public long getDueIn() {
		return dueIn;
	}

	public void setDueIn(long dueIn) {
		this.dueIn = dueIn;
	}

	public boolean getChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
