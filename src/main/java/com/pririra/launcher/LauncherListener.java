package com.pririra.launcher;

/**
 * Gets the result of the launcher's SDK initialisation.
 */
public interface LauncherListener {
    void recvLauncherResult(int launcherCode, String launcherMsg);
}
