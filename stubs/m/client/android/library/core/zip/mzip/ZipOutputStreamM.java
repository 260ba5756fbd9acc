// Stand-in for the hybrid runtime's zip writer (outside code): java.util.zip.
package m.client.android.library.core.zip.mzip;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class ZipOutputStreamM extends ZipOutputStream {
	public ZipOutputStreamM(OutputStream out) {
		super(out);
	}
}
