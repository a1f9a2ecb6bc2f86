/*
 * Holds one line of ordered, free, received and short quantities, together with a name and a code,
 * as public strings that are also reachable through getter and setter pairs. No method compares or
 * totals the quantities, so shortqty is whatever the caller stores.
 */
package com.aldalia.datasets;

public class DispatchDetailsQty {

	public String cpmName,OrderQty,OrderFree,RecQty,RecFree,procode,shortqty;

	public String getOrderQty() {
		return OrderQty;
	}

	public void setOrderQty(String orderQty) {
		OrderQty = orderQty;
	}

	public String getOrderFree() {
		return OrderFree;
	}

	public void setOrderFree(String orderFree) {
		OrderFree = orderFree;
	}

	public String getRecQty() {
		return RecQty;
	}

	public void setRecQty(String recQty) {
		RecQty = recQty;
	}

	public String getRecFree() {
		return RecFree;
	}

	public void setRecFree(String recFree) {
		RecFree = recFree;
	}

	public String getCpmName() {
		return cpmName;
	}

	public String getProcode() {
		return procode;
	}

	public void setProcode(String procode) {
		this.procode = procode;
	}

	public void setCpmName(String cpmName) {
		this.cpmName = cpmName;
	}

	public String getShortqty() {
		return shortqty;
	}

	public void setShortqty(String shortqty) {
		this.shortqty = shortqty;
	}
}
