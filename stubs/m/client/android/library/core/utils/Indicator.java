// Stand-in for the hybrid runtime's progress indicator type (outside code).
package m.client.android.library.core.utils;

public class Indicator {
}
