package com.nortevia.xecure.util;

import java.util.ArrayList;

/**
 * Splits a certificate list of the Xecure core (records by line, fields by tab) into records.
 */
public class XDetailDataParser {

	public static final String RECORD_SEPARATOR = "\n";
	public static final String FIELD_SEPARATOR = "\t";

	/**
	 * @param minFields records with fewer fields are left out
	 */
	public static ArrayList<XDetailData> parse(String data, int minFields) {
		ArrayList<XDetailData> list = new ArrayList<>();
		if (data == null) {
			return list;
		}
		for (String record : data.split(RECORD_SEPARATOR)) {
			if (record.length() == 0) {
				continue;
			}
			String[] fields = record.split(FIELD_SEPARATOR, -1);
			if (fields.length >= minFields) {
				list.add(new XDetailData(fields));
			}
		}
		return list;
	}
}
