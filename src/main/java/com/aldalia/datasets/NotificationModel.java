/*
 * Holds one notification as strings that are set and read back unchanged.
 */
package com.aldalia.datasets;

public class NotificationModel {

	/**
	 * date_time is one field, while date and time are two others. Setting date_time does not split
	 * it into date and time, so each must be set on its own.
	 */
	private String title, message, date_time, others, date, time, companyName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
