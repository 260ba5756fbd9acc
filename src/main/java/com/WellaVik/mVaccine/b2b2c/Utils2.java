/*
 * Holds no members; the private constructor keeps it from being instantiated.
 */
package com.WellaVik.mVaccine.b2b2c;

public final class Utils2 {
  private Utils2() {
  }
}
