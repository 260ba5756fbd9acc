// Stand-in for the hybrid runtime's zip reader (outside code): java.util.zip.
package m.client.android.library.core.zip.mzip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipInputStreamM extends ZipInputStream {
	public ZipInputStreamM(InputStream in) {
		super(in);
	}

	@Override
	public ZipEntry getNextEntry() throws IOException {
		java.util.zip.ZipEntry entry = super.getNextEntry();
		return entry == null ? null : new ZipEntry(entry);
	}
}
