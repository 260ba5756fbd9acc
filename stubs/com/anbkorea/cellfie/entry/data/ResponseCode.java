// Stand-in for the Cellfie NFC pay engine's response codes.
package com.anbkorea.cellfie.entry.data;

public enum ResponseCode {
    C200("200", "OK"),
    C203("203", "Card read in progress"),
    C401("401", "Integrity check refused"),
    C600("600", "No NFC payment engine on this device");

    private final String code;
    private final String message;

    ResponseCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The code's constant; an unknown code is the engine error C600. */
    public static ResponseCode valueOfCode(String code) {
        for (ResponseCode c : values()) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return C600;
    }
}
