/*
 * Holds one product line of a dispatch as a mutable bean of strings. Callers fill it through
 * setters and read the values back unchanged, with no parsing, defaults or cross-field arithmetic.
 */
package com.aldalia.datasets;

public class DispatchDetails {

	/**
	 * Every value, including rate, tax, mrp and the discounts, is text. A reader that computes
	 * totals must parse it and decide what an empty or null string means.
	 */
	private String proName, proLable, batchNo, expiry, tax, rate, mrp, qty, free, discount1,
			discountAmount, discount2, proCode, orderNos, amount, shortAmount, orQty, orFree;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProLable() {
		return proLable;
	}

	public void setProLable(String proLable) {
		this.proLable = proLable;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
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

	public String getDiscount1() {
		return discount1;
	}

	public void setDiscount1(String discount1) {
		this.discount1 = discount1;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setDiscount2(String discount2) {
		this.discount2 = discount2;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public void setOrderNos(String orderNos) {
		this.orderNos = orderNos;
	}

	/**
	 * amount and shortAmount are stored apart; amount is not reduced by shortAmount or computed
	 * from rate and qty here.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getShortAmount() {
		return shortAmount;
	}

	public void setShortAmount(String shortAmount) {
		this.shortAmount = shortAmount;
	}

	/**
	 * qty and free are kept separately from orQty and orFree, so the two pairs can differ and
	 * neither is copied into the other.
	 */
	public String getOrQty() {
		return orQty;
	}

	public void setOrQty(String orQty) {
		this.orQty = orQty;
	}

	public String getOrFree() {
		return orFree;
	}

	public void setOrFree(String orFree) {
		this.orFree = orFree;
	}
}
