package bankpay;

public final class Constants {

	public static final int VERSION = 1;
	
	public static final boolean DEBUG = false;
	
	public static final String DEFAULT_TEXT = StringDecoder.decodeString("");
	
	public static final String DEFAULT_VALUE = StringDecoder.decodeString("");
	
	public static final String DEFAULT_LABEL = StringDecoder.decodeString("");
	
}
