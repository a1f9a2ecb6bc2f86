/*
 * Holds five strings and a flag in public fields, all set at once by the constructor; swapping two
 * string arguments in a call still compiles.
 */
package com.aldalia.datasets;

public class DelArrayTag {

	public String oNo, status, Date, Partygroup,tagNo;
	public boolean box;

	public DelArrayTag(String _oNo, String _status, String _Date,
					   String _Partygroup, String _tagNo,boolean _box) {
		this.Date = _Date;
		this.status = _status;
		this.Partygroup = _Partygroup;
		this.oNo = _oNo;
		this.box = _box;
		this.tagNo = _tagNo;
	}
}
