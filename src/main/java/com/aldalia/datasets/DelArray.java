package com.aldalia.datasets;

public class DelArray {

	public String oNo, status, Date, Partygroup, OID;
	public boolean box;

	/**
	 * The arguments come in this order: order number, status, date, party group, box flag, OID.
	 */
	public DelArray(String _oNo, String _status, String _Date,
					String _Partygroup, boolean _box, String _OID) {
		this.oNo = _oNo;
		this.status = _status;
		this.Date = _Date;
		this.Partygroup = _Partygroup;
		this.box = _box;
		this.OID = _OID;
	}
}
