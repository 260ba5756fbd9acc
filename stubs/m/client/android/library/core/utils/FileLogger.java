// Stand-in for the hybrid runtime's file logging (outside code): names the log file, files/app.log.
package m.client.android.library.core.utils;

import android.content.Context;

import java.io.File;

public class FileLogger {
	private static File logFile;

	public static void startFileLogging(Context context) {
		logFile = new File(context.getFilesDir(), "app.log");
	}

	public static File getLogFile() {
		return logFile;
	}
}
