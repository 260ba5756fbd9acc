/*
 * Rates password or PIN candidates. The byte-array checks return a negative code when they find a
 * weak pattern or a missing character class, and 1 otherwise. The String checks return false for
 * runs longer than three characters.
 */
package com.dalleria.oms.asm.util;

public class PatternChecker {

  /**
   * Inputs under 8 bytes give -400; otherwise a failed character-type rule gives -404, and a pass
   * gives 1.
   */
  private int checkLength(byte[] arr, int n) {
    int rv = 1;

    if (n < 8) return -400;

    rv = checkCharTypes(arr, n);

    return rv < 0 ? -404 : 1;
  }


  /**
   * Returns -1 when the first n bytes all equal arr[0], which includes n of 0 or 1; arr[0] is read
   * even then, so an empty array throws.
   */
  public static int allSameByte(byte[] arr, int n) {
    int rv = -1;
    byte first = arr[0];

    for(int i = 1; i < n; i ++) {
      if (arr[i] != first) {
        rv = 1;
        break;
      }
    }
    return rv;
  }


  private static int isAscendingDigits(byte[] arr, int n) {
    int rv = -1;

    for(int i = 1; i < n; i ++) {
      // Lets '9' be followed by '0', so "7890" still counts as ascending and yields -1.
      if (arr[i] == 48 && arr[i - 1] == 57) continue;
      if (arr[i] != arr[i - 1] + 1) {
        rv = 1;
        break;
      }
    }

    return rv;
  }


  /**
   * Mirrors the ascending check: each byte must be one less than the previous, with '0' to '9'
   * allowed, so "2109" yields -1. Any bytes are compared, not only digits.
   */
  private static int isDescendingDigits(byte[] arr, int n) {
    int rv = -1;

    for(int i = 1; i < n; i ++) {
      if (arr[i] == 57 && arr[i - 1] == 48) continue;
      if (arr[i] != arr[i - 1] - 1) {
        rv = 1;
        break;
      }
    }
    return rv;
  }


  /**
   * Returns -1 when the bytes form either an ascending or a descending step sequence, and 1
   * otherwise.
   */
  public static int isSequential(byte[] arr, int n) {
    int rv = isAscendingDigits(arr, n);
    if(rv < 0) return -1;

    rv = isDescendingDigits(arr, n);
    if(rv < 0) return -1;

    return 1;
  }



  private static int countDigits(byte[] arr, int n) {
    int count = 0;

    //digit
    for(int i = 0; i < n; i ++) {
      if(arr[i] >= 48 && arr[i] <= 57) {
        count++;
      }
    }

    return count;
  }

  
  private static int countUppercase(byte[] arr, int n) {
    int count = 0;

    //uppercase
    for(int i = 0; i < n; i ++) {
      if(arr[i] >= 65 && arr[i] <= 90) {
        count++;
      }
    }

    return count;
  }


  private static int countLowercase(byte[] arr, int n) {
    int count = 0;

    //lowercase
    for(int i = 0; i < n; i ++) {
      if(arr[i] >= 97 && arr[i] <= 122) {
        count++;
      }
    }

    return count;  
  }


  public static int checkCharTypes(byte[] arr, int n) {
    int rv = 1;
    int dcount = countDigits(arr, n);

    //uppercase
    int ucount = countUppercase(arr, n);

    //lowercase
    int lcount = countLowercase(arr, n);

    // Digits are tested before letters, so "abc" gives -1, "123" gives -2 and "a1" gives 1; only
    // ASCII digits and letters are counted.
    if(dcount == 0) {
      return -1;
    }

    if(ucount == 0 && lcount == 0) {
      return -2;
    }

    return rv;
  }


  public static boolean hasNoSequentialRun(String pass) {
    boolean rv1 = noAscendingRun(pass);
    boolean rv2 = noDescendingRun(pass);

    if( rv1 == false || rv2 == false ) return false;
    return rv1;
  }


  /**
   * count tracks the current run of characters that are each one above the previous. "abcd"
   * reaches 4 and returns false, "abc" stays at 3 and returns true, and an empty string returns
   * true.
   */
  public static boolean noAscendingRun(String pass) {
    int idx = 0;
    char first = '\0';
    char second = '\0';
    int count = 1;

    while(idx < pass.length()) {
      first = pass.charAt(idx++);
      if(idx == pass.length()) break;
      second = pass.charAt(idx);

      if(((char)(first + 1)) == second) {
        count++;
      } else {
        count = 1;
     }

      if(count > 3) {
        break;
      }
    }
    return (count <= 3);
  }


  public static boolean noDescendingRun(String pass) {
    int idx = 0;
    char first = '\0';
    char second = '\0';
    int count = 1;

    while(idx < pass.length()) {
      first = pass.charAt(idx++);
      if(idx == pass.length()) break;
      second = pass.charAt(idx);

      if(((char)(first - 1)) == second) {
        count++;
      } else {
        count = 1;
      }

      if(count > 3) {
        break;
      }
    }
    return (count <= 3);
  }


  /**
   * Uses the same run counting on equal neighbours, so "aaa" passes and "aaaa" fails.
   */
  public static boolean noRepeatRun(String pass) {
    int idx = 0;
    char first = '\0';
    char second = '\0';
    int count = 1;

    while(idx < pass.length()) {
      first = pass.charAt(idx++);

      if(idx == pass.length()) break;

      second = pass.charAt(idx);

      if(first == second) {
        count++;
      } else {
        count = 1;
      }

      if(count > 3) {
        break;
      }
    }
    return (count <= 3);
  }
}
