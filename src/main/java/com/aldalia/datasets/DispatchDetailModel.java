/*
 * Exposes one dispatch line's item name, company name, serverQty, serverFree, serverAmount, qty
 * and free values, all as strings through getters.
 */
package com.aldalia.datasets;

public class DispatchDetailModel {

	private String itemName, companyName, serverQty, serverFree, serverAmount, qty, free;

	public String getItemName() {
		return itemName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getServerQty() {
		return serverQty;
	}

	public String getServerFree() {
		return serverFree;
	}

	public String getServerAmount() {
		return serverAmount;
	}

	public String getQty() {
		return qty;
	}

	public String getFree() {
		return free;
	}
}
