/*
 * Holds one tagged bill or receipt row as thirty-two protected strings, each with a getter and
 * setter that store and return it unchanged. Related values are kept apart: VOUCHER and SVOUCHER,
 * PYMNTDATE and PYMNTDATESHOWING, and RCPTAMT and SHOWINGAMT are independent fields, so the caller
 * sets each one and nothing keeps them in step. Because they are protected, the fields can also be
 * written directly by subclasses and by classes in the same package.
 */
package com.aldalia.datasets;

public class taginglist {


	/**
	 * Names ending in ARRAY or Array, such as QTYARRAY, ITEMARRAY, BillNoArray and
	 * perticularArray, are single Strings. Any list they carry is encoded in the text by whoever
	 * sets it and must be split by whoever reads it; this class neither splits nor checks it.
	 */
	protected String  TAGDETAILID,
				TAGNO,
				VCN,
				DATE,
				CODE,VOUCHER,
				DUEDATE,
				BILLVAL,
				BALANCE,
				SMCODE,
				STATUS,
				PYMNTDATE,
				PYMNTDATESHOWING,
				RCPTAMT,
				SHORT,
				CHQNO,
				CHQDT,
				bank,
				branch,
				REMARK,
				PARTYNAME,QTYARRAY,
				ITEMARRAY,
				BillNoArray,SHOWINGAMT,paymentTypeID,otherOption,perticularArray,adjBillRemarkArray,SID,
				COMPANYID,
				SVOUCHER;

	public String getSVOUCHER() {
		return SVOUCHER;
	}

	public void setSVOUCHER(String SVOUCHER) {
		this.SVOUCHER = SVOUCHER;
	}

	public String getCOMPANYID() {
		return COMPANYID;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String SID) {
		this.SID = SID;
	}

	public void setCOMPANYID(String COMPANYID) {
		this.COMPANYID = COMPANYID;
	}

	/**
	 * TAGDETAILID and TAGNO are separate fields, so setting one leaves the other as it was.
	 */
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

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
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

	/**
	 * BILLVAL, BALANCE, RCPTAMT and SHORT are stored as text; nothing here computes BALANCE from
	 * BILLVAL and RCPTAMT, so callers keep them consistent.
	 */
	public String getBILLVAL() {
		return BILLVAL;
	}

	public void setBILLVAL(String BILLVAL) {
		this.BILLVAL = BILLVAL;
	}

	public String getBALANCE() {
		return BALANCE;
	}

	public void setBALANCE(String BALANCE) {
		this.BALANCE = BALANCE;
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

	/**
	 * bank and branch are lowercase, unlike their neighbours, so their accessors are getBank and
	 * setBank, not getBANK.
	 */
	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String REMARK) {
		this.REMARK = REMARK;
	}

	/**
	 * STATUS is plain text; no method checks it against a fixed set or changes it when other
	 * fields change.
	 */
	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public String getPARTYNAME() {
		return PARTYNAME;
	}

	public void setPARTYNAME(String PARTYNAME) {
		this.PARTYNAME = PARTYNAME;
	}

	public String getQTYARRAY() {
		return QTYARRAY;
	}

	public void setQTYARRAY(String QTYARRAY) {
		this.QTYARRAY = QTYARRAY;
	}

	public String getITEMARRAY() {
		return ITEMARRAY;
	}

	public void setITEMARRAY(String ITEMARRAY) {
		this.ITEMARRAY = ITEMARRAY;
	}

	public String getPYMNTDATESHOWING() {
		return PYMNTDATESHOWING;
	}

	public void setPYMNTDATESHOWING(String PYMNTDATESHOWING) {
		this.PYMNTDATESHOWING = PYMNTDATESHOWING;
	}

	public String getBillNoArray() {
		return BillNoArray;
	}

	public String getSHOWINGAMT() {
		return SHOWINGAMT;
	}

	public void setSHOWINGAMT(String SHOWINGAMT) {
		this.SHOWINGAMT = SHOWINGAMT;
	}

	/**
	 * Both paymentTypeID and otherOption are free text here; no list of allowed values is
	 * enforced.
	 */
	public String getPaymentTypeID() {
		return paymentTypeID;
	}

	public void setPaymentTypeID(String paymentTypeID) {
		this.paymentTypeID = paymentTypeID;
	}

	public String getOtherOption() {
		return otherOption;
	}

	public void setOtherOption(String otherOption) {
		this.otherOption = otherOption;
	}

	public void setBillNoArray(String billNoArray) {
		BillNoArray = billNoArray;
	}

	public String getPerticularArray() {
		return perticularArray;
	}

	public void setPerticularArray(String perticularArray) {
		this.perticularArray = perticularArray;
	}

	public String getAdjBillRemarkArray() {
		return adjBillRemarkArray;
	}

	public void setAdjBillRemarkArray(String adjBillRemarkArray) {
		this.adjBillRemarkArray = adjBillRemarkArray;
	}
}
