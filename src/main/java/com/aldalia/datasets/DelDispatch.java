package com.aldalia.datasets;

public class DelDispatch {

	public String Partyname, address, vcn, OrderNo;
	public boolean box;

	/**
	 * The arguments come in this order: party name, address, bill number (vcn), order number, box
	 * flag.
	 */
	public DelDispatch(String _Partyname, String _address, String _vcn, String _OrderNo, boolean _box) {
		this.Partyname = _Partyname;
		this.address = _address;
		this.vcn = _vcn;
		this.OrderNo = _OrderNo;
		this.box = _box;
	}
}
