/*
 * Holds three strings and a flag as public fields; the constructor takes the party name before the
 * bill number, unlike the field order.
 */
package com.aldalia.datasets;

public class DelTag {

	public String BillNo, Partyname,tagNo;
	public boolean box;

	public DelTag(String _Partyname, String _billno,String _tagNo, boolean _box) {
		this.BillNo = _billno;
		this.Partyname = _Partyname;
		this.box = _box;
		this.tagNo = _tagNo;
	}
}
