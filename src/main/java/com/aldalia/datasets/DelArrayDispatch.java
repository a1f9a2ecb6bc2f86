/*
 * Public mutable fields with no declared constructor; every String starts null and box starts
 * false.
 */
package com.aldalia.datasets;

public class DelArrayDispatch {

	public String oNo, status, Date, Partygroup, amount;
	public boolean box;
}
