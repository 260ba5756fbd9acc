// Stand-in for the hybrid runtime's permission callback (outside code).
package m.client.android.library.core.view;

public interface IRequestPermissionsListener {
	void permissionGranted();
}
