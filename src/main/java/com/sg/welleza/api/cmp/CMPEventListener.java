package com.sg.welleza.api.cmp;

/**
 * Told the result of a CMP command: a map of what the CA returned.
 */
public interface CMPEventListener {
	void onSuccess(Object result) throws CMPException;
}
