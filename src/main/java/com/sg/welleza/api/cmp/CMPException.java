/*
 * Checked exception for CMP failures that can carry an error code and a wrapped exception. The
 * wrapped exception is kept in its own field rather than passed to the superclass as the cause.
 * For that reason the printStackTrace overrides print it after this exception's own trace.
 */
package com.sg.welleza.api.cmp;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CMPException extends Exception {
    private static final long serialVersionUID = 1L;
    protected Exception originalException = null;
    protected String errorCode = null;

    public CMPException() {
        super("Missing message");
        originalException = null;
    }

    public CMPException(String msg) {
        super(msg);
        originalException = null;
    }

    public CMPException(String msg, Exception origEx) {
        super(msg);
        originalException = origEx;
    }

    /**
     * The message is copied from origEx, so origEx must not be null.
     */
    public CMPException(Exception origEx) {
        super(origEx.getMessage());
        originalException = origEx;
    }

    public CMPException(String errCd, String msg) {
        super(msg);
        errorCode = errCd;
        originalException = null;
    }

    /**
     * Unlike the two-argument code constructor, this one prefixes the message with the code: "E01"
     * and "bad request" give "E01: bad request".
     */
    public CMPException(String errCd, String msg, Exception origEx) {
        super(errCd + ": " + msg);
        errorCode = errCd;
        originalException = origEx;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Same format as Throwable.toString: the class name, then ": " and the localized message when
     * there is one.
     */
    public String toString() {
        String s = getClass().getName();
        String message = super.getLocalizedMessage();
        return (message != null) ? (s + ": " + message) : s;
    }

    public void printStackTrace() {
        // Holding the System.err lock keeps both traces together when other code also locks
        // System.err.
        synchronized (System.err) {
            super.printStackTrace(System.err);
            if (originalException != null) {
                originalException.printStackTrace(System.err);
            }
        }
    }

    @SuppressWarnings("deprecation")
	public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (originalException != null) {
            originalException.printStackTrace(pw);
        }
    }

    @SuppressWarnings("deprecation")
	public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        if (originalException != null) {
            originalException.printStackTrace(ps);
        }
    }

    public Exception getOriginalException() {
        return originalException;
    }
}
