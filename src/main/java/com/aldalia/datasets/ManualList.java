/*
 * Mirrors one manual collection row as a mutable bean. Every field is a String holding the column
 * as set, so amounts, dates and IDs need parsing by the reader, and unset fields read as null.
 */
package com.aldalia.datasets;

/**
 * One manual collection entry (tbl_tagdetail, type 'manual').
 */
public class ManualList {

	/**
	 * Camel-case names like paymentType sit beside upper-case ones like TAGDETAILID, SVOUCHER and
	 * STATUS. The accessors keep the same spelling, so code that maps query columns onto this
	 * class must match each name exactly.
	 */
	private String companyID, collectionID, paymentType, amount, chequeDDNo, chequeDDDate,
			collectionDate, salesmanRowID, partyID, partyName, TAGDETAILID, oid, SVOUCHER, billNoArray,
			perticularArray, adjBillRemarkArray, SHOWINGAMT, paymentTypeID, otherOption, VOUCHER, SHORT,
			REMARK, bank, branch, PYMNTDATESHOWING, tag, STATUS;

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * amount is returned as stored. The SHOWINGAMT value kept beside it is a separate field and is
	 * not computed from it.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getChequeDDNo() {
		return chequeDDNo;
	}

	public void setChequeDDNo(String chequeDDNo) {
		this.chequeDDNo = chequeDDNo;
	}

	public String getChequeDDDate() {
		return chequeDDDate;
	}

	public void setChequeDDDate(String chequeDDDate) {
		this.chequeDDDate = chequeDDDate;
	}

	public String getCollectionDate() {
		return collectionDate;
	}

	public void setCollectionDate(String collectionDate) {
		this.collectionDate = collectionDate;
	}

	public String getSalesmanRowID() {
		return salesmanRowID;
	}

	public void setSalesmanRowID(String salesmanRowID) {
		this.salesmanRowID = salesmanRowID;
	}

	public String getPartyID() {
		return partyID;
	}

	public void setPartyID(String partyID) {
		this.partyID = partyID;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getTAGDETAILID() {
		return TAGDETAILID;
	}

	public void setTAGDETAILID(String TAGDETAILID) {
		this.TAGDETAILID = TAGDETAILID;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getSVOUCHER() {
		return SVOUCHER;
	}

	public void setSVOUCHER(String SVOUCHER) {
		this.SVOUCHER = SVOUCHER;
	}

	/**
	 * billNoArray, perticularArray and adjBillRemarkArray are each a single String, not an array,
	 * and this class does not split or join them.
	 */
	public String getBillNoArray() {
		return billNoArray;
	}

	public void setBillNoArray(String billNoArray) {
		this.billNoArray = billNoArray;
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

	public void setSHOWINGAMT(String SHOWINGAMT) {
		this.SHOWINGAMT = SHOWINGAMT;
	}

	/**
	 * paymentType and paymentTypeID are independent fields; setting one does not look up or update
	 * the other.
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

	/**
	 * VOUCHER and SVOUCHER are two separate strings, each with its own accessors.
	 */
	public String getVOUCHER() {
		return VOUCHER;
	}

	public void setVOUCHER(String VOUCHER) {
		this.VOUCHER = VOUCHER;
	}

	public String getSHORT() {
		return SHORT;
	}

	public void setSHORT(String SHORT) {
		this.SHORT = SHORT;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String REMARK) {
		this.REMARK = REMARK;
	}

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

	/**
	 * Held apart from collectionDate and chequeDDDate; none of the three date strings is derived
	 * from another here.
	 */
	public String getPYMNTDATESHOWING() {
		return PYMNTDATESHOWING;
	}

	public void setPYMNTDATESHOWING(String PYMNTDATESHOWING) {
		this.PYMNTDATESHOWING = PYMNTDATESHOWING;
	}

	/**
	 * tag and STATUS are plain strings, and no fixed set of values is checked here.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}
}
