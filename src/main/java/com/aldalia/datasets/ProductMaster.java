/*
 * Holds one product's values as strings (codes, stock counts, rates, tax, scheme, batch, image and
 * cart quantities), plus a flag for whether the quantity box is open. Accessors only store and
 * return fields and never convert or check them. The tax value goes in through setTaxPercentage
 * and comes out through getTaxCGST, and the name field is public, so it can be read or written
 * without its accessors.
 */
package com.aldalia.datasets;

/**
 * One product row of the order screens (tbl_ProductMaster joined with stock, scheme and cart values).
 */
public class ProductMaster {

	/**
	 * All text and null until set. Numeric ones such as stock, mrp, rate, qty and free must be
	 * parsed by callers, who also choose among rate, rateB, rateC and rateD, since nothing here
	 * picks a rate.
	 */
	private String rid, gcode, catcode, code, stock, company, pro_discount, remark, mrp, curbatch,
			exp, deal, freeDisplay, pRate, SColour, NRStock, dumpStock, unit, imageURL, rate, taxPercentage,
			convertBy, pendingStock, qty, free, scode, sgcode, FNDType, productCounting, dt, rateB, rateC,
			rateD, cost;
	/**
	 * False for a new product, so the quantity box starts closed until setOpenQtyBox(true) runs.
	 */
	private boolean openQtyBox;
	/** Read directly by the stock status spinner. */
	public String name;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getGcode() {
		return gcode;
	}

	public void setGcode(String gcode) {
		this.gcode = gcode;
	}

	public String getCatcode() {
		return catcode;
	}

	public void setCatcode(String catcode) {
		this.catcode = catcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Reads the same field as the public name, so a direct assignment to name is what this
	 * returns.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPro_discount() {
		return pro_discount;
	}

	public void setPro_discount(String pro_discount) {
		this.pro_discount = pro_discount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}

	public String getCurbatch() {
		return curbatch;
	}

	public void setCurbatch(String curbatch) {
		this.curbatch = curbatch;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public String getFreeDisplay() {
		return freeDisplay;
	}

	public void setFreeDisplay(String freeDisplay) {
		this.freeDisplay = freeDisplay;
	}

	public String getpRate() {
		return pRate;
	}

	public void setpRate(String pRate) {
		this.pRate = pRate;
	}

	public String getSColour() {
		return SColour;
	}

	public void setSColour(String SColour) {
		this.SColour = SColour;
	}

	public String getNRStock() {
		return NRStock;
	}

	public void setNRStock(String NRStock) {
		this.NRStock = NRStock;
	}

	public String getDumpStock() {
		return dumpStock;
	}

	public void setDumpStock(String dumpStock) {
		this.dumpStock = dumpStock;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	/**
	 * Base rate as text; no tax or discount is applied to it here.
	 */
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	/**
	 * The value lands in taxPercentage and is read back through getTaxCGST.
	 */
	public void setTaxPercentage(String taxPercentage) {
		this.taxPercentage = taxPercentage;
	}

	public String getConvertBy() {
		return convertBy;
	}

	public void setConvertBy(String convertBy) {
		this.convertBy = convertBy;
	}

	public String getPendingStock() {
		return pendingStock;
	}

	public void setPendingStock(String pendingStock) {
		this.pendingStock = pendingStock;
	}

	/**
	 * Quantity as text; nothing here turns null or "" into zero.
	 */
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

	/** The tax percentage that setTaxPercentage stored; it is what goes into the cart's tax column. */
	public String getTaxCGST() {
		return taxPercentage;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public void setSgcode(String sgcode) {
		this.sgcode = sgcode;
	}

	public String getFNDType() {
		return FNDType;
	}

	public void setFNDType(String FNDType) {
		this.FNDType = FNDType;
	}

	public String getProductCounting() {
		return productCounting;
	}

	public void setProductCounting(String productCounting) {
		this.productCounting = productCounting;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	/**
	 * Returns the flag as last set; it does not depend on qty.
	 */
	public boolean isOpenQtyBox() {
		return openQtyBox;
	}

	public void setOpenQtyBox(boolean openQtyBox) {
		this.openQtyBox = openQtyBox;
	}

	/**
	 * An alternative rate, stored as text like rate; which rate applies is left to the caller.
	 */
	public String getRateB() {
		return rateB;
	}

	public void setRateB(String rateB) {
		this.rateB = rateB;
	}

	public String getRateC() {
		return rateC;
	}

	public void setRateC(String rateC) {
		this.rateC = rateC;
	}

	public String getRateD() {
		return rateD;
	}

	public void setRateD(String rateD) {
		this.rateD = rateD;
	}

	/**
	 * Stored as text like the rates, with no conversion.
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}
}
