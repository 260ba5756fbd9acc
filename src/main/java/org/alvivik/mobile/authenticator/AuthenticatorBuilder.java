package org.alvivik.mobile.authenticator;

import org.alvivik.mobile.CommonPreferences;
import org.alvivik.mobile.cryptoutil.CryptoPreferences;
import org.alvivik.mobile.exception.IllegalImplementException;

public class AuthenticatorBuilder {

    private String logTag = null;
    private String encoding = null;
    private String locale = null;

    private String cryptoAsymmetricTransformation = null;
    private String cryptoSymmetricTransformation = null;
    private byte[] cryptoInitialVector = null;

    private byte[] authenticatorSalt = null;

    private int patternNodeNumVertical = -1;
    private int patternNodeNumHorizontal = -1;
    private int patternNodeNumNeed = -1;
    private int patternNodeImageResId = -1;
    private int patternNodeSizeResId = -1;
    private int patternLineColor = -1;
    private int patternLineWidth = -1;
    private boolean patternPathVisible = false;
    private boolean patternErrPathVisible = false;
    private int patternMaxErrCount = -1;

    public AuthenticatorBuilder() {
        super();
    }

    public AuthenticatorBuilder setLogTag(String tag) {
        logTag = tag;
        return this;
    }

    public AuthenticatorBuilder setEncoding(String enc) {
        encoding = enc;
        return this;
    }

    public AuthenticatorBuilder setLocale(String loc) {
        locale = loc;
        return this;
    }

    public AuthenticatorBuilder setSymmetricTransformation(String trans) {
        cryptoSymmetricTransformation = trans;
        return this;
    }

    public AuthenticatorBuilder setAsymmetricTransformation(String trans) {
        cryptoAsymmetricTransformation = trans;
        return this;
    }

    public AuthenticatorBuilder setSymmetricInitialVector(byte[] iv) {
        cryptoInitialVector = new byte[iv.length];
        System.arraycopy(iv, 0, cryptoInitialVector, 0, iv.length);
        return this;
    }

    public AuthenticatorBuilder setAuthenticatorSalt(byte[] salt) {
        authenticatorSalt = new byte[salt.length];
        System.arraycopy(salt, 0, authenticatorSalt, 0, salt.length);
        return this;
    }

    public AuthenticatorBuilder setNodePolicy(int verticalNodeCount, int horizontalNodeCount,
            int neededNodeCount) {
        patternNodeNumVertical = verticalNodeCount;
        patternNodeNumHorizontal = horizontalNodeCount;
        patternNodeNumNeed = neededNodeCount;
        return this;
    }

    public AuthenticatorBuilder setNodeUI(int imageResId, int sizeResId) {
        patternNodeImageResId = imageResId;
        patternNodeSizeResId = sizeResId;
        return this;
    }

    public AuthenticatorBuilder setLineUI(int lineColor, int lineWidth) {
        patternLineColor = lineColor;
        patternLineWidth = lineWidth;
        return this;
    }

    public AuthenticatorBuilder setPathVisible(boolean visible) {
        patternPathVisible = visible;
        return this;
    }

    public AuthenticatorBuilder setErrPathVisible(boolean visible) {
        patternErrPathVisible = visible;
        return this;
    }

    public AuthenticatorBuilder setPatternMaxErrCount(int maxErrCount) {
        patternMaxErrCount = maxErrCount;
        return this;
    }

    public void build() throws IllegalImplementException {
        if (logTag != null) {
            CommonPreferences.setLogTag(logTag);
        }
        if (encoding != null) {
            CommonPreferences.setEncoding(encoding);
        }
        if (locale != null) {
            CommonPreferences.setLocale(locale);
        }
        if (cryptoAsymmetricTransformation != null) {
            CryptoPreferences.setAsymmetricTransformation(cryptoAsymmetricTransformation);
        }
        if (cryptoSymmetricTransformation != null) {
            CryptoPreferences.setSymmetricTransformation(cryptoSymmetricTransformation);
        }
        if (cryptoInitialVector != null) {
            CryptoPreferences.setInitialVector(cryptoInitialVector);
        }
        if (authenticatorSalt != null) {
            AuthenticatorPreferences.setSalt(authenticatorSalt);
        }
        if (patternNodeNumVertical != -1 && patternNodeNumHorizontal != -1) {
            AuthenticatorPreferences.setPatternNumNode(patternNodeNumVertical, patternNodeNumHorizontal);
        }
        // Default to 6 nodes needed.
        AuthenticatorPreferences.setPatternNumNodesNeed(6);
        if (patternNodeNumNeed != -1) {
            AuthenticatorPreferences.setPatternNumNodesNeed(patternNodeNumNeed);
        }
        if (patternNodeSizeResId != -1 && patternNodeImageResId != -1) {
            AuthenticatorPreferences.setPatternNodeAttributes(patternNodeImageResId, patternNodeSizeResId);
        }
        if (patternLineWidth != -1 || patternLineColor != -1) {
            AuthenticatorPreferences.setPatternLineColor(patternLineColor);
            AuthenticatorPreferences.setPatternLineWidth(patternLineWidth);
        }
        AuthenticatorPreferences.setPatternLineVisibility(patternPathVisible);
        AuthenticatorPreferences.setPatternLineErrVisibility(patternErrPathVisible);
        if (patternMaxErrCount != -1) {
            AuthenticatorPreferences.setPatternMaxErrCount(patternMaxErrCount);
        }
    }

    // Decodes a string by XOR-ing characters from the end, alternately with 0x2f and 0x3b.
    public static String decode(String s) {
        char[] buf = new char[s.length()];
        for (int i = buf.length - 1; i >= 0; i--) {
            buf[i] = (char) (s.charAt(i) ^ 0x2f);
            i--;
            if (i < 0) break;
            buf[i] = (char) (s.charAt(i) ^ 0x3b);
        }
        return new String(buf);
    }
}
