/*
 * One shared instance holds a single result code and Intent, so code that stores a result and code
 * that reads it later see the same values. reset sets them back to 0 and null.
 */
package com.quarira.transkey.sha;

import android.content.Intent;

/**
 * The Class IntentHolder.
 */
public class IntentHolder {
	
	private static IntentHolder instance = new IntentHolder();
	private int resultCode;
	private Intent resultData;

	public void reset() {
		this.resultCode = 0;
		this.resultData = null;
	}

	public void setResultData(Intent resultData) {
		this.resultData = resultData;
	}

	private IntentHolder() {
		this.resultCode = 0;
		this.resultData = null;
	}

	public Intent getResultData() {
		return resultData;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public static IntentHolder getInstance() {
		return IntentHolder.instance;

	}

	public int getResultCode() {
		return resultCode;
	}

}
