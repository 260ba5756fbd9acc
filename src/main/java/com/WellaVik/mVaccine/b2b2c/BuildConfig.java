package com.WellaVik.mVaccine.b2b2c;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final String FLAVOR_DIMENSION = "";

  public static final String VERSION_NAME = "3.9.10";

  public static String decode(Object obj) {
    char[] c2 = ((String) obj).toCharArray();
    // Counting from the last character, XOR alternates between 0x10 and 0x4d
    for (int i = c2.length - 1; i >= 0; i--) {
      c2[i] = (char) ((((c2.length - 1 - i) & 1) == 0 ? 0x10 : 0x4d) ^ c2[i]);
    }
    return new String(c2);
  }
}
