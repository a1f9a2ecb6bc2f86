/*
 * Holds one collection summary row as five strings: an ID, party name, status, date and party ID.
 */
package com.aldalia.datasets;

public class ColletionArray {

	/**
	 * All five values start as null and are replaced whole by their setters; no field is derived
	 * from another.
	 */
	private String collectionID, partyName, status, collectionDate, partyID;

	public String getCollectionID() {
		return collectionID;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCollectionDate() {
		return collectionDate;
	}

	public void setCollectionDate(String collectionDate) {
		this.collectionDate = collectionDate;
	}

	public void setPartyID(String partyID) {
		this.partyID = partyID;
	}
}
