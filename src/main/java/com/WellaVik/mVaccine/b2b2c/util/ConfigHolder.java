/*
 * Holds three mutable strings set in the constructor and changed through setters, and offers a
 * static decode that XORs each character of a string with one of two keys.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public final class ConfigHolder {
    private String firstValue;
    private String secondValue;
    private String thirdValue;

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public ConfigHolder(String first, String second, String third) {
        firstValue = first;
        secondValue = second;
        thirdValue = third;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    // XOR-decodes the text from its end, alternating between two keys
    public static String decode(Object value) {
        // A null value throws NullPointerException at length(), and a non-String throws
        // ClassCastException; an empty string skips the loop and returns an empty string.
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            char current = text.charAt(index);
            int next = index - 1;
            // Keys alternate counting from the end: for length 3, index 2 uses 0x64, index 1 uses
            // 0x48 and index 0 uses 0x64 again.
            chars[index] = (char) (current ^ 0x64);
            // With an odd length the last pass handles index 0 alone, so this exit stops the
            // paired write at index -1.
            if (next < 0) {
                break;
            }
            index = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x48);
        }
        return new String(chars);
    }
}
