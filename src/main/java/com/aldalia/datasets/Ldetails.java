/*
 * Holds one row of ordered, free, received and short quantities plus a product name, as public
 * strings with matching accessors.
 */
package com.aldalia.datasets;

public class Ldetails {

	public String OrQty,OrFree,RecQty,RecFree,Short,proName;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getOrQty() {
		return OrQty;
	}

	public void setOrQty(String orQty) {
		OrQty = orQty;
	}

	public String getOrFree() {
		return OrFree;
	}

	public void setOrFree(String orFree) {
		OrFree = orFree;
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

	/**
	 * Inside this class a bare Short in an expression names this field, not java.lang.Short, so
	 * calls to that library class need its full name.
	 */
	public String getShort() {
		return Short;
	}

	public void setShort(String aShort) {
		Short = aShort;
	}
}
