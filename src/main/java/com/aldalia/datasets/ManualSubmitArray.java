/*
 * Carries one pending manual collection as public fields filled by a single constructor. A row is
 * built all at once from its columns, then read or changed directly through the fields.
 */
package com.aldalia.datasets;

/**
 * One manual collection waiting to be submitted. The constructor takes the columns in the order
 * of the tbl_tagdetail query that fills it (COMPANYID ... TAGDETAILID, oid, SVOUCHER, ...
 * PYMNTDATESHOWING), then the box flag.
 */
public class ManualSubmitArray {

	/**
	 * Field case differs from ManualList, for example CompanyID and TagDetailID here against
	 * companyID and TAGDETAILID there, so copying between the two classes must map each field by
	 * hand.
	 */
	public String CompanyID, CollectionID, PaymentType, Amount, ChequeDDNo, ChequeDDDate, CollectionDate,
			SalesmanRowID, PartyID, PartyName, TagDetailID, OID, SVOUCHER, BillNoArray, perticularArray,
			adjBillRemarkArray, SHOWINGAMT, paymentTypeID, otherOption, VOUCHER, SHORT, REMARK, bank, branch,
			PYMNTDATESHOWING;
	/**
	 * Public and mutable, so a list can flip it for a row after construction without rebuilding
	 * the object.
	 */
	public boolean box;

	/**
	 * All 25 strings are positional. Swapping two String arguments still compiles and quietly
	 * stores each value in the wrong field.
	 */
	public ManualSubmitArray(String _CompanyID, String _CollectionID, String _PaymentType,
			String _Amount, String _ChequeDDNo, String _ChequeDDDate, String _CollectionDate,
			String _SalesmanRowID, String _PartyID, String _PartyName, String _TagDetailID,
			String _OID, String _SVOUCHER, String _BillNoArray, String _perticularArray,
			String _adjBillRemarkArray, String _SHOWINGAMT, String _paymentTypeID,
			String _otherOption, String _VOUCHER, String _SHORT, String _REMARK, String _bank,
			String _branch, String _PYMNTDATESHOWING, boolean _box) {
		this.CompanyID = _CompanyID;
		this.CollectionID = _CollectionID;
		this.PaymentType = _PaymentType;
		this.Amount = _Amount;
		this.ChequeDDNo = _ChequeDDNo;
		this.ChequeDDDate = _ChequeDDDate;
		this.CollectionDate = _CollectionDate;
		this.SalesmanRowID = _SalesmanRowID;
		this.PartyID = _PartyID;
		this.PartyName = _PartyName;
		this.TagDetailID = _TagDetailID;
		this.OID = _OID;
		this.SVOUCHER = _SVOUCHER;
		this.BillNoArray = _BillNoArray;
		this.perticularArray = _perticularArray;
		this.adjBillRemarkArray = _adjBillRemarkArray;
		this.SHOWINGAMT = _SHOWINGAMT;
		this.paymentTypeID = _paymentTypeID;
		this.otherOption = _otherOption;
		this.VOUCHER = _VOUCHER;
		this.SHORT = _SHORT;
		this.REMARK = _REMARK;
		this.bank = _bank;
		this.branch = _branch;
		this.PYMNTDATESHOWING = _PYMNTDATESHOWING;
		this.box = _box;
	}
}
