/*
 * Holds fixed transaction settings as static constants; three string values are computed once,
 * when the class initializes, by decodeString calls.
 */
package ssc.config;

import kr.or.alvivik.ssc.vo.SSCKftcServerSession;
import kr.or.alvivik.ssc.vo.SSCTranInfo;

public final class TransactionConstants {

    public static final boolean verbose                 = false;

    public static final int     batchSize               = 17;

    /**
     * Computed during class initialization, so an exception thrown by decodeString would surface
     * as an initialization error on first use of this class.
     */
    public static final String  sessionKey              = SSCTranInfo.decodeString("");
    public static final String  tranInfoKey             = SSCKftcServerSession.decodeString("");

    public static final String 	emptyValue 				= "";
    public static final String  defaultValue = SSCTranInfo.decodeString("");

}
