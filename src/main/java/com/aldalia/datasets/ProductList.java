package com.aldalia.datasets;

import java.io.Serializable;

/**
 * This class is Serializable with no explicit serialVersionUID, so the runtime derives one from
 * the class shape. Adding, removing or renaming a field makes earlier serialized instances fail
 * with InvalidClassException.
 */
public class ProductList implements Serializable {

	/**
	 * Rate and netRate are independent values, as are stock and StockStatus. None is derived from
	 * another in this class.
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

}
