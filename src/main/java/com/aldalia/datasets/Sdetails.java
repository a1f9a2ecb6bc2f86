/*
 * Holds a product code with its quantity and free quantity as public strings, also reachable
 * through getter and setter pairs.
 */
package com.aldalia.datasets;

public class Sdetails {

	public String proQty,proFree,procode;

	public String getProQty() {
		return proQty;
	}

	public String getProcode() {
		return procode;
	}

	public void setProcode(String procode) {
		this.procode = procode;
	}

	public void setProQty(String proQty) {
		this.proQty = proQty;
	}

	public String getProFree() {
		return proFree;
	}

	public void setProFree(String proFree) {
		this.proFree = proFree;
	}
}
