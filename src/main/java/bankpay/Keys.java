/*
 * Two string constants, each produced from a literal at class load.
 */
package bankpay;

public class Keys
{
	public static final String keyName = CommonUtil
			.reverseXor(""); //$NON-NLS-1$
	
	public static final String keyValue = Utils2
			.decodeString(""); //$NON-NLS-1$

}
