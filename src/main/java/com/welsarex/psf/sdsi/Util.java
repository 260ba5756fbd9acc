/*
 * Static helpers shared by activities. They restart the app, check whether a process with a
 * derived name is running, show exit and version dialogs, and wipe the app's data directory. The
 * restart helper ends the current process, so any code after a call to it never runs.
 */
package com.welsarex.psf.sdsi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;

import java.io.File;
import java.util.List;

public class Util {
	
	public static boolean restartEnabled = true;
	
	
	public static void restartApp(Context context) {
		PackageManager pm = context.getPackageManager();
		
		// This assumes the package declares a launch activity, because the component of the
		// returned intent is used directly.
		Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
		// makeRestartActivityTask clears the existing task and starts the launch activity as its
		// new root.
		Intent restartIntent = Intent.makeRestartActivityTask(intent.getComponent());
		
		context.startActivity(restartIntent);
		
		// Killing the process after queuing the intent means the relaunched activity starts in a
		// fresh process with no leftover static state.
		System.exit(0);
	}
	
	public static boolean isAppRunning(Context context) {
		// The service name passed here comes from ContactData.decodeString, and the result is cast
		// to ActivityManager.
		ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(ContactData.decodeString(""));
		List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
		
		// A null or empty process list falls through and returns false.
		if(null != procInfos && 0 != procInfos.size()) {
			int procInfoSize = procInfos.size();
			
			for(int i = 0; i < procInfoSize; i++) {
				// The package name plus a suffix from RequestData.decryptString must equal a
				// process name exactly; the first match returns true.
				if(new StringBuilder().insert(0,context.getPackageName()).append(RequestData.decryptString("")).toString().equals(procInfos.get(i).processName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The dialog cannot be dismissed with back. The positive button finishes the given activity,
	 * and the negative button only closes the dialog.
	 */
	public static void showExitDialog(final Activity activity)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		
		alert.setTitle( RequestData.decryptString(""));
		alert.setMessage(ContactData.decodeString(""))
			.setCancelable(false)
			.setPositiveButton(RequestData.decryptString(""),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							activity.finish();
						}
					})
			.setNegativeButton(ContactData.decodeString(""),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

		AlertDialog exitAlert = alert.create();
		exitAlert.show();	
	}	
	
	 
	public static void clearAppCache(Context context) {
		File cacheDir = context.getCacheDir();
		// The parent of the cache dir is the app's data directory, so this clears more than the
		// cache.
		File path = new File(cacheDir.getParent());
			
		if(path.exists()) {
			for(String file : path.list()) {

				// One child, whose name comes from ContactData.decodeString, is kept; every other
				// child is deleted.
				if(file.equals(ContactData.decodeString(""))) {
					continue;
				}
				
				// delete all files and dirs
				deleteRecursive(new File(path, file));
			}
		}
	}

	/**
	 * Reads four version values from CommonUtil and joins them with decoded labels into a single
	 * message, in the order pattern version, dual engine date, engine version, library version.
	 */
	public static void showVersionInfo(Activity activity) {
		String pVersion = CommonUtil.getLocalPatternVersion(activity.getApplicationContext());
		String e2kengineVersion = CommonUtil.getLocalEngineVersion(activity.getApplicationContext());
		String dualengineDate = CommonUtil.getDualEngineDate(activity.getApplicationContext());
		String mvVersion = CommonUtil.getVersion();

		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setPositiveButton(RequestData.decryptString(""), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.setMessage(new StringBuilder().insert(0, ContactData.decodeString("")).append(pVersion).append(RequestData.decryptString("")).append(dualengineDate).
				append(ContactData.decodeString("")).append(e2kengineVersion).append(RequestData.decryptString("")).append(mvVersion).toString());
		alert.show();
	}
	
	/**
	 * Deletes depth-first, because File.delete removes a directory only once it is empty. It
	 * returns false at the first child that fails, leaving the rest in place.
	 */
	public static boolean deleteRecursive(File fileOrDir) {
		if (fileOrDir != null && fileOrDir.isDirectory()) {
			for (String child : fileOrDir.list()) {
				if (!deleteRecursive(new File(fileOrDir, child)))
					return false;
			}
		}		
		return fileOrDir.delete();
	}
}
