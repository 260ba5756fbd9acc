/*
 * Holds one authenticator's metadata as a plain mutable bean. Callers fill it through setters and
 * read it back through getters, and toString puts every field into one string. There is no
 * constructor and no validation, so unset fields stay false, zero or null until a setter runs, and
 * setters accept any value, including null strings. Most fields match a column that
 * AuthenticatorInfoReader reads. priority, authenticatorName and authenticatorLabel have no
 * matching column constant there, so they get their values only through their setters.
 */
package com.dalleria.oms.asm.session;

import com.dalleria.oms.auth.utility.crypto.CipherSuite;
import com.dalleria.oms.auth.utility.crypto.StringDecoder;

public class AuthenticatorInfoRecord {
    /**
     * Stored and returned as given; no method here compares or orders records by it.
     */
    private int priority;
    private boolean hasSettings;
    private boolean isRoamingAuthenticator;
    private boolean isUserEnrolled;
    private boolean isSecondFactorOnly;
    private short attachmentHint;
    private short keyProtection;
    private short matcherProtection;
    private short authenticatorIndex;
    private short authenticationAlg;
    /**
     * Kept as an int to match readUserVerification, while the other numeric codes are shorts.
     */
    private int userVerification;
    private String icon;
    private String aaid;
    private String assertionScheme;
    private String description;
    private String asmVersions;
    private String title;
    private String tcContentType;
    private String authenticatorName;
    private String authenticatorLabel;
    private String authenticatorType;

    public String getAaid() {
        return aaid;
    }

    public String getAsmVersions() {
        return asmVersions;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public short getAttachmentHint() {
        return attachmentHint;
    }

    public String getAuthenticatorName() {
        return authenticatorName;
    }

    public String getIcon() {
        return icon;
    }

    public short getKeyProtection() {
        return keyProtection;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }

    public String getTcContentType() {
        return tcContentType;
    }

    public String getTitle() {
        return title;
    }

    public int getUserVerification() {
        return userVerification;
    }

    @Override
    public String toString() {
        // The text alternates field values with separator strings from CipherSuite.decodeText and
        // StringDecoder.decodeString, switching helper on each append. The opening text is
        // inserted at position 0, which on an empty builder has the same effect as appending it.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.insert(0, CipherSuite.decodeText(""));
        // A null String field is appended as the literal text null rather than throwing. Booleans
        // appear as true or false, and shorts and ints as decimal numbers.
        stringBuilder.append(title).append(StringDecoder.decodeString(""));
        stringBuilder.append(authenticatorIndex).append(CipherSuite.decodeText(""));
        stringBuilder.append(authenticatorType).append(StringDecoder.decodeString(""));
        stringBuilder.append(isUserEnrolled).append(CipherSuite.decodeText(""));
        stringBuilder.append(isSecondFactorOnly).append(StringDecoder.decodeString(""));
        stringBuilder.append(aaid).append(CipherSuite.decodeText(""));
        stringBuilder.append(keyProtection).append(StringDecoder.decodeString(""));
        stringBuilder.append(asmVersions).append(CipherSuite.decodeText(""));
        // These calls fix the output order, not the field declaration order: title, index, type,
        // enrollment, second-factor flag, aaid, key protection, versions and priority, then the
        // remaining fields below.
        stringBuilder.append(priority).append(StringDecoder.decodeString(""));

        stringBuilder.append(attachmentHint).append(CipherSuite.decodeText(""));
        stringBuilder.append(matcherProtection).append(StringDecoder.decodeString(""));
        stringBuilder.append(userVerification).append(CipherSuite.decodeText(""));
        stringBuilder.append(isRoamingAuthenticator).append(StringDecoder.decodeString(""));
        stringBuilder.append(hasSettings).append(CipherSuite.decodeText(""));
        stringBuilder.append(description).append(StringDecoder.decodeString(""));

        stringBuilder.append(authenticationAlg).append(CipherSuite.decodeText(""));
        stringBuilder.append(tcContentType).append(StringDecoder.decodeString(""));

        stringBuilder.append(icon).append(CipherSuite.decodeText(""));
        stringBuilder.append(authenticatorLabel).append(StringDecoder.decodeString(""));

        stringBuilder.append(assertionScheme).append(CipherSuite.decodeText(""));
        stringBuilder.append(authenticatorName).append(StringDecoder.decodeString(""));
        // The separators are produced again by the decoding helpers on every call, since none of
        // them is cached in a field.
        return stringBuilder.toString();
    }

    public short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public int getPriority() {
        return priority;
    }

    public short getAuthenticationAlg() {
        return authenticationAlg;
    }

    public String getAuthenticatorType() {
        return authenticatorType;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthenticatorLabel() {
        return authenticatorLabel;
    }

    public boolean hasSettings() {
        return hasSettings;
    }

    public boolean isRoamingAuthenticator() {
        return isRoamingAuthenticator;
    }

    public boolean isSecondFactorOnly() {
        return isSecondFactorOnly;
    }

    public boolean isUserEnrolled() {
        return isUserEnrolled;
    }

    public void setAaid(String value) {
        aaid = value;
    }

    public void setAssertionScheme(String value) {
        assertionScheme = value;
    }

    /**
     * Any short is accepted, including negative codes; nothing here checks it against a known set.
     */
    public void setAttachmentHint(short value) {
        attachmentHint = value;
    }

    public void setAuthenticatorIndex(short value) {
        authenticatorIndex = value;
    }

    public void setAuthenticatorName(String value) {
        authenticatorName = value;
    }

    public void setAuthenticatorType(String value) {
        authenticatorType = value;
    }

    public void setKeyProtection(short value) {
        keyProtection = value;
    }

    public void setMatcherProtection(short value) {
        matcherProtection = value;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public void setHasSettings(boolean value) {
        hasSettings = value;
    }

    public void setIsRoamingAuthenticator(boolean value) {
        isRoamingAuthenticator = value;
    }

    public void setIsSecondFactorOnly(boolean value) {
        isSecondFactorOnly = value;
    }

    public void setIsUserEnrolled(boolean value) {
        isUserEnrolled = value;
    }

    public void setUserVerification(int value) {
        userVerification = value;
    }

    public void setAsmVersions(String value) {
        asmVersions = value;
    }

    public void setAuthenticationAlg(short value) {
        authenticationAlg = value;
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setTcContentType(String value) {
        tcContentType = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setIcon(String value) {
        icon = value;
    }

    public void setAuthenticatorLabel(String value) {
        authenticatorLabel = value;
    }
}
