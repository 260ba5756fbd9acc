/*
 * Holds parameter-name strings, each computed once at class load by passing a literal through
 * Utils2.decodeString.
 */
package bankpay;

public class ParamNames
{

	/**
	 * decodeString returns a string of the same length as its input, so each name is as long as
	 * its literal.
	 */
	public static final String paramName1 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName2 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName3 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName4 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName5 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName6 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName7 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName8 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String paramName9 = Utils2
			.decodeString(""); //$NON-NLS-1$

}
