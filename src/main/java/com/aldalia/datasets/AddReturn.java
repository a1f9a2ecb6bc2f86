/*
 * Holds one return line as three strings, the item, quantity and item code, each set and read
 * through plain accessors with no checks or conversion.
 */
package com.aldalia.datasets;

public class AddReturn {

	private String item, qty, itemcode;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getItemcode() {
		return itemcode;
	}

	public void setItemcode(String itemcode) {
		this.itemcode = itemcode;
	}
}
