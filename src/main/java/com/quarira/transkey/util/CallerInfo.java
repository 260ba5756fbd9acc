/*
 * Builds a debug message prefixed with the file and method name of a caller found at a fixed depth
 * of the current thread's stack trace. The start, clear, flush, stop, log and release overloads
 * have empty bodies, so calling them in any order has no effect.
 */
package com.quarira.transkey.util;

import com.quarira.transkey.KeyStrings;

/**
 * 호출한 상위 함수 정보를 메시지에 덧붙이는 디버그 도우미
 */
public class CallerInfo {
    final static String LOG_TAG = "DebugLog";

    public static void start(String start_test_name) {
    }

    public static void clear(String start_function_name) {
    }


    public static void clear() {
    }

    public static void start() {
    }

    public static void flush(String end_test_name) {
    }

    public static void flush() {
    }

    public static void stop() {

    }

    public static void log(String msg) {
    }

    public static void release(String start_test_name) {
    }

    public static void release() {
    }

    /**
     * 호출 스택 4번째 프레임의 파일명과 메서드명을 메시지 앞에 붙인다.
     *
     * @param msg 덧붙일 메시지
     * @return 호출자 정보가 붙은 메시지
     */
    public static String describeCaller(String msg) {

        // The returned frames run top-first, beginning with frames of the stack walk itself and of
        // describeCaller.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();


        // Index 4 skips those frames to reach a caller further up; a stack shorter than five
        // frames makes this index throw ArrayIndexOutOfBoundsException.
        StackTraceElement caller = stackTraceElements[4];

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(KeyStrings.decode(""));
        stringBuilder.append(caller.getFileName().replace(LicenseVerifier.decode(""), ""));
        stringBuilder.append(KeyStrings.decode(""));
        stringBuilder.append(caller.getMethodName());
        stringBuilder.append(LicenseVerifier.decode(""));
        stringBuilder.append(msg);
        return stringBuilder.toString();

    }

}
