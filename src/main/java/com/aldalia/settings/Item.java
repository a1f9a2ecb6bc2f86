package com.aldalia.settings;

/**
 * One row of the settings list: a title, a line of explanation and the switch state.
 */
public class Item {

	private String title, summary;
	private boolean checked;

	public Item(String title, String summary, boolean checked) {
		this.title = title;
		this.summary = summary;
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
