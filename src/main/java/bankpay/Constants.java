/*
 * Holds a version number, a debug switch and three default strings, each decoded once through
 * Utils2.decodeString when the class loads.
 */
package bankpay;

public final class Constants {

	public static final int VERSION = 1;
	
	public static final boolean DEBUG = false;
	
	public static final String DEFAULT_TEXT = Utils2.decodeString("");
	
	public static final String DEFAULT_VALUE = Utils2.decodeString("");
	
	public static final String DEFAULT_LABEL = Utils2.decodeString("");
	
}
