/*
 * Declares a named source's URL and token, plus shared constants.
 */
package com.dalleria.wellavik.onepass.sdk.common;

public interface ConfigSource {

    String getName();
    String getUrl();
    String getToken();

    int keyLength = 20;
    int pinLength = 20;
    int bufferSize = 20;

}
