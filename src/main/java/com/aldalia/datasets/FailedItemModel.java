/*
 * Holds an ID and a name, both strings, set through setters.
 */
package com.aldalia.datasets;

public class FailedItemModel {

	private String id, name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
