/*
 * Holds one product row, with codes, names, rates, stock, tax, discount and display values as text
 * plus an openQtyBox flag, behind getter and setter methods. It is Serializable, so instances can
 * be written through Java object streams, and every field is a String or boolean, which the
 * default mechanism handles. Nothing converts or checks the values, so quantity, free and rate
 * arithmetic happens in callers after parsing.
 */
package com.aldalia.datasets;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Changing the
 * fields or the non-private methods changes that value, and older serialized instances then fail
 * to read with InvalidClassException.
 */
public class ProductList implements Serializable {

	/**
	 * Rate and netRate are separate values, so setting one does not update the other; stock,
	 * StockStatus and pendingStock are likewise independent.
	 */
	String rid,productname,productCode,partyCode,pArea,pAreaName,Rate,qty,free,stock,StockStatus,netRate;

	public String getNetRate() {
		return netRate;
	}

	public void setNetRate(String netRate) {
		this.netRate = netRate;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getRate() {
		return Rate;
	}

	public void setRate(String rate) {
		Rate = rate;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getStockStatus() {
		return StockStatus;
	}

	public void setStockStatus(String stockStatus) {
		StockStatus = stockStatus;
	}

	public String getpAreaName() {
		return pAreaName;
	}

	public void setpAreaName(String pAreaName) {
		this.pAreaName = pAreaName;
	}

	public String getpArea() {
		return pArea;
	}

	public void setpArea(String pArea) {
		this.pArea = pArea;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public void setPartyCode(String partyCode) {
		this.partyCode = partyCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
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

	/**
	 * Twelve more text values; MRP, pro_discount and taxPercentage stay strings, so price or
	 * percentage math needs parsing first.
	 */
	String compId, compName, convertBy, deal, freeDisplay, imageURL, MRP, pendingStock, pro_discount, taxPercentage, unit, updatedAt;
	/**
	 * Defaults to false, so new products start with the flag off until setOpenQtyBox(true) is
	 * called.
	 */
	boolean openQtyBox;

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getConvertBy() {
		return convertBy;
	}

	public void setConvertBy(String convertBy) {
		this.convertBy = convertBy;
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

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getMRP() {
		return MRP;
	}

	public void setMRP(String MRP) {
		this.MRP = MRP;
	}

	public String getPendingStock() {
		return pendingStock;
	}

	public void setPendingStock(String pendingStock) {
		this.pendingStock = pendingStock;
	}

	public String getPro_discount() {
		return pro_discount;
	}

	public void setPro_discount(String pro_discount) {
		this.pro_discount = pro_discount;
	}

	public String getTaxPercentage() {
		return taxPercentage;
	}

	public void setTaxPercentage(String taxPercentage) {
		this.taxPercentage = taxPercentage;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public boolean isOpenQtyBox() {
		return openQtyBox;
	}

	public void setOpenQtyBox(boolean openQtyBox) {
		this.openQtyBox = openQtyBox;
	}
}
