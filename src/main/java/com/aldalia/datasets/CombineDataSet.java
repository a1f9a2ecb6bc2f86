/*
 * Bundles one server response: the parsed JSON object plus string fields for status, date-time,
 * message, service name and further values. Whoever builds the result sets these one by one, and
 * readers get them back unchanged.
 */
package com.aldalia.datasets;

import org.json.JSONObject;

/**
 * The result of a server call: status, message, the parsed response and the sync values it carried.
 */
public class CombineDataSet {

	/**
	 * The setter stores the reference it is given, so later changes made to that JSON object
	 * elsewhere show through getJosnObj.
	 */
	private JSONObject josnObj;
	/**
	 * status and serverStatus are two separate fields; setting one does not touch the other.
	 */
	private String status, datetime, message, serviceName, collectionSeries, index, orderMaxrid,
			serverStatus;

	public JSONObject getJosnObj() {
		return josnObj;
	}

	public void setJosnObj(JSONObject josnObj) {
		this.josnObj = josnObj;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getCollectionSeries() {
		return collectionSeries;
	}

	public void setCollectionSeries(String collectionSeries) {
		this.collectionSeries = collectionSeries;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getOrderMaxrid() {
		return orderMaxrid;
	}

	public void setOrderMaxrid(String orderMaxrid) {
		this.orderMaxrid = orderMaxrid;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}
}
