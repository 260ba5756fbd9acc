package com.nortevia.xecure.util;

/**
 * One record of a certificate list of the Xecure core: its fields in the order the list gives them.
 */
public class XDetailData {

	private final String[] mValues;

	public XDetailData(String[] values) {
		mValues = values;
	}

	public String[] getValueArray() {
		return mValues;
	}

	/**
	 * @return the field at the index, or null past the end
	 */
	public String getValue(int index) {
		return index >= 0 && index < mValues.length ? mValues[index] : null;
	}
}
