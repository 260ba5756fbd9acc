/*
 * Holds string constants for the payment client, each built once at class load by passing a
 * literal through Utils2.decodeString or CommonUtil.reverseXor. Some values switch on BankPay.REAL
 * to pick one of two literals, and a few join that chosen prefix to a fixed suffix. PayCertTask
 * reads serverHost and serverCertSubject from here.
 */
package bankpay;

import kr.or.alvivik.api.bankpay.BankPay;

public class Constants3
{
	/**
	 * Static initializers run when Constants3 is first used, so Utils2 and CommonUtil must be
	 * loadable by then, and a failure in either surfaces as an ExceptionInInitializerError.
	 */
	public static final String serverHost2 = Utils2
			.decodeString(""); //$NON-NLS-1$
	
	public static final String serverPort = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String apiPath2 = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String tokenPath = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String resultPath = Utils2
			.decodeString(""); //$NON-NLS-1$

	
	public static final String sessionKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String timeoutKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String gatewayUrl2 = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String bankCode = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String bankNameKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String deviceKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String userIdKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String requestKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String responseKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String amountKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String accountKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String orderKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String merchantKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String sessionHeader = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String callbackUrl = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String logTagKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String resultKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String clientIdKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String authKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String echoKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String jsonKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String versionKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	public static final String dataKey = CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	public static final String infoKey = Utils2
			.decodeString(""); //$NON-NLS-1$

	/**
	 * BankPay.REAL is read once, when Constants3 initializes, so changing it afterwards does not
	 * change this value.
	 */
	public static final String serverHost = BankPay.REAL ? Utils2
			.decodeString("") : //$NON-NLS-1$
			CommonUtil.reverseXor(""); //$NON-NLS-1$

	// Expected part of the server certificate's subject DN
	public static final String serverCertSubject = BankPay.REAL ? 
			CommonUtil
			.reverseXor("") :
			Utils2.decodeString(""); //$NON-NLS-1$

	/**
	 * The conditional is parenthesized, so REAL picks only the prefix, and the reverseXor suffix
	 * is appended in both modes.
	 */
	public static final String apiBaseUrl = (BankPay.REAL ? CommonUtil
			.reverseXor("") : Utils2
			.decodeString("")) //$NON-NLS-1$
			+ CommonUtil
			.reverseXor(""); //$NON-NLS-1$

	/**
	 * Same shape as apiBaseUrl: REAL selects the prefix and the decodeString suffix is always
	 * appended.
	 */
	public static final String apiPath = (BankPay.REAL ? Utils2
			.decodeString("") : //$NON-NLS-1$
			CommonUtil.reverseXor(""))+Utils2 //$NON-NLS-1$
			.decodeString(""); //$NON-NLS-1$

	/**
	 * REAL again chooses only the leading part, and the trailing reverseXor value is concatenated
	 * in either mode.
	 */
	public static final String apiVersionPath = (BankPay.REAL ? CommonUtil
			.reverseXor("") : Utils2 //$NON-NLS-1$
			.decodeString(""))+CommonUtil //$NON-NLS-1$
			.reverseXor(""); //$NON-NLS-1$

}
