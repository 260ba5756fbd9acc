/*
 * Callback receiving a scan status, a package name and its JSON info list.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import org.json.JSONArray;

public interface ApkScanListener {
    void onScanResult(int status, String packageName, JSONArray infoList);
}
