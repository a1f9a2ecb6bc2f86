/*
 * Holds one transaction line's values as strings: company, item code and barcode, product name,
 * packing, maker, batch, expiry, rates, MRP, quantities, discounts, tax and amount. Each accessor
 * stores or returns its field as given, and no totals, tax or discounts are computed.
 */
package com.aldalia.datasets;

public class TransactionModal {

	/**
	 * All fields are text and null until their setters run; callers must parse numeric ones such
	 * as qty, billrate or taxamount and handle null or empty values.
	 */
	private String cmpCode, cmpName, itemCode, barcode, proname, packing, manufaturername, batchno,
			expiry, tax, defaultrate, billrate, cstrecoverable, mrp, excisepreunit, qty, free,
			disc1percentamt, discountAmount, disc2percentamt, taxamount, amount, code;

	/**
	 * Stored as given, with no check against cmpName.
	 */
	public void setCmpCode(String cmpCode) {
		this.cmpCode = cmpCode;
	}

	public void setCmpName(String cmpName) {
		this.cmpName = cmpName;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getManufaturername() {
		return manufaturername;
	}

	public void setManufaturername(String manufaturername) {
		this.manufaturername = manufaturername;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	/**
	 * Expiry text is kept in whatever format the caller used; no date parsing happens.
	 */
	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	/**
	 * The tax rate as text, separate from taxamount; the two are not linked here.
	 */
	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getDefaultrate() {
		return defaultrate;
	}

	public void setDefaultrate(String defaultrate) {
		this.defaultrate = defaultrate;
	}

	public String getBillrate() {
		return billrate;
	}

	public void setBillrate(String billrate) {
		this.billrate = billrate;
	}

	public String getCstrecoverable() {
		return cstrecoverable;
	}

	public void setCstrecoverable(String cstrecoverable) {
		this.cstrecoverable = cstrecoverable;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}

	public String getExcisepreunit() {
		return excisepreunit;
	}

	public void setExcisepreunit(String excisepreunit) {
		this.excisepreunit = excisepreunit;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getDisc1percentamt() {
		return disc1percentamt;
	}

	public void setDisc1percentamt(String disc1percentamt) {
		this.disc1percentamt = disc1percentamt;
	}

	/**
	 * Kept apart from disc1percentamt and disc2percentamt; nothing adds them up or checks that
	 * they agree.
	 */
	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getDisc2percentamt() {
		return disc2percentamt;
	}

	public void setDisc2percentamt(String disc2percentamt) {
		this.disc2percentamt = disc2percentamt;
	}

	public String getTaxamount() {
		return taxamount;
	}

	public void setTaxamount(String taxamount) {
		this.taxamount = taxamount;
	}

	/**
	 * Returns the stored value only; it is not derived from qty, billrate, the discounts or tax.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
