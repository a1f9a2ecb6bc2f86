/*
 * Carries one bill row as a mutable bean. Every value except the changed flag and dueIn is kept as
 * a String exactly as set, so amounts and dates must be parsed by whoever reads them, and a field
 * never set reads back as null.
 */
package com.aldalia.datasets;

/**
 * One bill of a collection tag (tbl_tagdetail), with its adjustment state.
 */
public class Collectionlist_Record {

	/**
	 * Upper-case names such as BALANCE, TAGNO and RCPTAMT sit beside camel-case ones such as
	 * amount, adjustedAmount and dueDate. DUEDATE and dueDate are separate fields with separate
	 * accessors, so setting one leaves the other unchanged.
	 */
	private String selection, BALANCE, TAGDETAILID, TAGNO, VCN, DATE, code, VOUCHER, DUEDATE, BILLVAL,
			SMCODE, PYMNTDATE, RCPTAMT, SHORT, CHQNO, CHQDT, REMARK, refTAGMAINID, SVOUCHER, dueDays,
			originalAmt, amount, adjustedAmount, billGenDate, dueDate, differenceAmt, amtToBePaid, day;
	/**
	 * Starts false, as any Java boolean field does, and changes only through setChanged. No other
	 * setter in this class touches it.
	 */
	private boolean changed;
	/**
	 * This is a primitive long, so unlike the String fields it reads as 0 rather than null before
	 * setDueIn is called. A reader cannot tell an unset value from a real 0.
	 */
	private long dueIn;

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public String getBALANCE() {
		return BALANCE;
	}

	public void setBALANCE(String BALANCE) {
		this.BALANCE = BALANCE;
	}

	public String getTAGDETAILID() {
		return TAGDETAILID;
	}

	public void setTAGDETAILID(String TAGDETAILID) {
		this.TAGDETAILID = TAGDETAILID;
	}

	public String getTAGNO() {
		return TAGNO;
	}

	public void setTAGNO(String TAGNO) {
		this.TAGNO = TAGNO;
	}

	public String getVCN() {
		return VCN;
	}

	public void setVCN(String VCN) {
		this.VCN = VCN;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String DATE) {
		this.DATE = DATE;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVOUCHER() {
		return VOUCHER;
	}

	public void setVOUCHER(String VOUCHER) {
		this.VOUCHER = VOUCHER;
	}

	public String getDUEDATE() {
		return DUEDATE;
	}

	public void setDUEDATE(String DUEDATE) {
		this.DUEDATE = DUEDATE;
	}

	public String getBILLVAL() {
		return BILLVAL;
	}

	public void setBILLVAL(String BILLVAL) {
		this.BILLVAL = BILLVAL;
	}

	public String getSMCODE() {
		return SMCODE;
	}

	public void setSMCODE(String SMCODE) {
		this.SMCODE = SMCODE;
	}

	public String getPYMNTDATE() {
		return PYMNTDATE;
	}

	public void setPYMNTDATE(String PYMNTDATE) {
		this.PYMNTDATE = PYMNTDATE;
	}

	public String getRCPTAMT() {
		return RCPTAMT;
	}

	public void setRCPTAMT(String RCPTAMT) {
		this.RCPTAMT = RCPTAMT;
	}

	public String getSHORT() {
		return SHORT;
	}

	public void setSHORT(String SHORT) {
		this.SHORT = SHORT;
	}

	public String getCHQNO() {
		return CHQNO;
	}

	public void setCHQNO(String CHQNO) {
		this.CHQNO = CHQNO;
	}

	public String getCHQDT() {
		return CHQDT;
	}

	public void setCHQDT(String CHQDT) {
		this.CHQDT = CHQDT;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String REMARK) {
		this.REMARK = REMARK;
	}

	public String getRefTAGMAINID() {
		return refTAGMAINID;
	}

	public void setRefTAGMAINID(String refTAGMAINID) {
		this.refTAGMAINID = refTAGMAINID;
	}

	public String getSVOUCHER() {
		return SVOUCHER;
	}

	public void setSVOUCHER(String SVOUCHER) {
		this.SVOUCHER = SVOUCHER;
	}

	/**
	 * dueDays is a String while dueIn is a long; the two are stored apart and are not kept in step
	 * here.
	 */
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

	public String getAmount() {
		return amount;
	}

	/**
	 * amount, originalAmt, adjustedAmount, differenceAmt and amtToBePaid are independent strings.
	 * No setter recomputes one from the others, so a caller that changes one must update any
	 * related value itself.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getBillGenDate() {
		return billGenDate;
	}

	public void setBillGenDate(String billGenDate) {
		this.billGenDate = billGenDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public long getDueIn() {
		return dueIn;
	}

	public void setDueIn(long dueIn) {
		this.dueIn = dueIn;
	}

	public String getDifferenceAmt() {
		return differenceAmt;
	}

	public void setDifferenceAmt(String differenceAmt) {
		this.differenceAmt = differenceAmt;
	}

	public String getAmtToBePaid() {
		return amtToBePaid;
	}

	public void setAmtToBePaid(String amtToBePaid) {
		this.amtToBePaid = amtToBePaid;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
