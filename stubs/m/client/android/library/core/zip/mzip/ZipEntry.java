// Stand-in for the hybrid runtime's zip entry (outside code): java.util.zip.
package m.client.android.library.core.zip.mzip;

public class ZipEntry extends java.util.zip.ZipEntry {
	public ZipEntry(String name) {
		super(name);
	}

	ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}
}
