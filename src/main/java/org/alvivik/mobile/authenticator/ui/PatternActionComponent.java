package org.alvivik.mobile.authenticator.ui;

// What a pattern screen asks of its presenter
public interface PatternActionComponent {
    void beginSession(String serviceId, String userId, String authTypeDeviceId, int maxAttempts, String tag, boolean resetOnFail);

    void reportPattern(byte[] patternBytes);

    void verifyPattern(byte[] patternBytes, byte[] patternPinBytes);

    void registerPattern(byte[] patternBytes, byte[] confirmPatternBytes, boolean confirmPass);

    void changePattern(byte[] oldPattern, byte[] newPattern, boolean withNewCodeGen);

    void resetPattern();

    void release();
}
