/*
 * Runs queued antivirus file scans on a background thread. Callers enqueue tasks with addTask. The
 * run loop wakes every 100 ms and hands the oldest task to scanNext. scanNext calls the task's
 * scanner, turns the status and threat details into a text, reports it to the listener and removes
 * the task. The four lists are shared queue state, and their synchronized add and remove methods
 * keep them aligned.
 */
package com.solrelia.smartmedic.core;

import android.os.Handler;
import android.util.Log;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVScanner;
import com.dalleria.mvaccine.crypto.ErrorMessages;
import com.dalleria.mvaccine.crypto.TlvBuilder;
import com.solrelia.smartmedic.OnScanListener;

import java.util.ArrayList;

public final class BDScanThread extends Thread {
	boolean running = true;
	int scanCount = 0;
	/**
	 * Four parallel lists hold one task per index. addTask appends to each and removeTask drops
	 * index 0 from each, so they stay the same length as long as only these methods change them.
	 */
	ArrayList paths = new ArrayList();
	ArrayList scanners = new ArrayList();
	ArrayList prefixes = new ArrayList();
	ArrayList modes = new ArrayList();
	OnScanListener listener;
	Handler handler;

	BDScanThread() {
	}

	synchronized void addTask(String path, BDOfflineAVScanner scanner,
			String prefix, int mode, OnScanListener l) {
		this.paths.add(path);
		this.scanners.add(scanner);
		this.prefixes.add(prefix);
		this.modes.add(mode);

		// Only the most recent listener is kept, so it receives results for every queued task,
		// including ones added earlier.
		this.listener = l;
	}

	synchronized void addTask(String path, BDOfflineAVScanner scanner,
			String prefix, int mode, Handler handler) {
		this.paths.add(path);
		this.scanners.add(scanner);
		this.prefixes.add(prefix);
		this.modes.add(mode);

		this.handler = handler;
	}

	synchronized void removeTask() {
		this.paths.remove(0);
		this.scanners.remove(0);
		this.prefixes.remove(0);
		this.modes.remove(0);
	}

	synchronized int pendingCount() {
		return this.paths.size();
	}

	boolean scanNext() {
		if ((this.paths.isEmpty()) || (this.scanners.isEmpty()))
			return false;
		String path = (String) this.paths.get(0);
		BDOfflineAVScanner scanner = (BDOfflineAVScanner) this.scanners.get(0);
		String prefix = (String) this.prefixes.get(0);
		Integer mode = (Integer) this.modes.get(0);
		int status = 0;
		this.scanCount += 1;

		String result;
		try {
			// If scanFile throws, status stays 0 and the default branch below builds the result.
			status = scanner.scanFile(path, 0);
		} catch (BDOfflineAVException e) {
			e.printStackTrace();
		}

		switch (status) {
		case 1:
			result = TlvBuilder.decode("");
			break;
		case 2:
		case 3:
			// Both statuses share the threat-type suffix and threat name; they differ only in the
			// leading text.
			result = (status == 2) ? ErrorMessages.decode("")
					: TlvBuilder.decode("");
			switch (scanner.getThreatType()) {
			case 2:
				result = result + ErrorMessages.decode("");
				break;
			case 5:
				result = result + TlvBuilder.decode("");
				break;
			case 3:
				result = result + ErrorMessages.decode("");
				break;
			case 4:
				result = result + TlvBuilder.decode("");
				break;
			default:
				result = result + ErrorMessages.decode("");
			}

			result = result + scanner.getThreatName();
			break;
		default:
			result = ErrorMessages.decode("");
		}

		String log = prefix + TlvBuilder.decode("")
				+ result;

        // The listener gets an empty message when the result matches the decoded text; otherwise
        // it gets a decoded prefix plus the result.
        if(listener != null){
            if(!result.equalsIgnoreCase(ErrorMessages.decode(""))) {
                listener.onScanResult(path, TlvBuilder.decode("") + result);
            }else{
                listener.onScanResult(path, "");
            }
        }
		// The head task is removed only after the listener returns, so pendingCount still counts
		// the task being reported.
		removeTask();

		Log.d(ErrorMessages.decode(""), TlvBuilder.decode("") + log);
		return true;
	}

	public void run() {
		while (this.running) {
			try {
				// Each pass sleeps 100 ms and handles at most one task, so five queued files take
				// at least half a second.
				sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (pendingCount() > 0)
				scanNext();
		}
	}
}
