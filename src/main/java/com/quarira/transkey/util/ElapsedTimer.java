/*
 * Measures wall-clock intervals between checkpoints through one lazily created instance and logs
 * each interval in seconds via DebugLogger.logInfo. start sets the lap start and records the
 * overall start only on first use; lap logs the time since the lap start.
 */
package com.quarira.transkey.util;

import com.quarira.transkey.pbkdf.PBKDF;

/**
 * 구간별 수행 시간을 디버그 로그로 출력한다.
 * <p>
 * 지정된 마지막 구간 이름으로 lap을 호출하면 총 수행 시간을 출력한다.
 */
public class ElapsedTimer{
	private static ElapsedTimer instance;
	private long lapStart = 0 , firstStart, now;
	private static String TAG = "";

	public void lap(String tag) {
		now  = System.currentTimeMillis();

		// Milliseconds are divided by 1000.0 to give seconds, e.g. 1500 ms logs 1.5.
		DebugLogger.logInfo(TAG, PBKDF.decode("") + ((now - lapStart)/1000.0) + LicenseVerifier.decode("") + tag );

		// lapStart stays 0 until start runs, so a lap before start measures from the epoch.
		if(lapStart != 0) {
			lapStart = now;
		}
		if(tag.equals(PBKDF.decode(""))){
			DebugLogger.logInfo(TAG, LicenseVerifier.decode("") + ((now-firstStart)/1000.0) + PBKDF.decode("") );
		}

	}

	public void start() {
		if(lapStart == 0)
		{
			DebugLogger.logInfo(TAG, LicenseVerifier.decode(""));
			firstStart = System.currentTimeMillis();
		}
		lapStart = System.currentTimeMillis();
	}

	public static ElapsedTimer getInstance() {
		if(instance == null) {
			instance = new ElapsedTimer();
		}
		return instance;
	}

	private ElapsedTimer(){
		lapStart = 0;
	}
}
