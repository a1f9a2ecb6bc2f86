package com.aldalia.datasets;

/**
 * One message row: the message text and its date and time.
 */
public class DataObject {

	private String mText1, mText2;

	public DataObject(String text1, String text2) {
		mText1 = text1;
		mText2 = text2;
	}

	public String getmText1() {
		return mText1;
	}

	public String getmText2() {
		return mText2;
	}
}
