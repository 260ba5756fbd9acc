/*
 * Sends one HTTP request on a new background thread and reports the outcome to an Android Handler.
 * A call supplies the URL, an optional body and two message codes: successWhat carries the
 * BOM-stripped response text, and errorWhat carries a failure text. The calling thread never
 * blocks, and results arrive wherever the Handler's looper runs. It also has two decoders:
 * decryptVal XOR-decodes with a key built from the caller's class and method names, and the others
 * return their argument cast to String.
 */
package com.welsarex.psf.sdsi.nativeex.network;

import android.os.Handler;

import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import m.client.android.library.core.utils.PLog;

public class HttpConnections {

    /**
     * getClass() makes the tag the runtime class name, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getName();
    public static final String EMPTY_VALUE_E = "";
    public static final int CONNECT_TIMEOUT_MS = 4000;
    public static final String EMPTY_VALUE_F = "";
    public static final String EMPTY_VALUE_G = "";
    public static final String EMPTY_VALUE_H = "";
    public static final int ONE_FLAG = 1;
    public static final String EMPTY_VALUE_I = "";
    public static final int READ_TIMEOUT_MS = 4000;
    public static final int ZERO_FLAG = 0;

    /**
     * Returns as soon as the worker thread starts. The outcome is posted later as a Message whose
     * what is successWhat or errorWhat.
     */
    public void performRequestAsync(final String requestUrl, final String requestBody, final Handler handler, final int successWhat, final int errorWhat) {

        PLog.d(logTag, ErrorResultParse.decodeString(""));
        PLog.d(logTag, PinPatternManager.decryptString("") + requestUrl);
        PLog.d(logTag, ErrorResultParse.decodeString("") + requestBody);
        PLog.d(logTag, PinPatternManager.decryptString("") + successWhat);
        PLog.d(logTag, ErrorResultParse.decodeString("") + errorWhat);
        PLog.d(logTag, PinPatternManager.decryptString(""));

        // All network work runs off the caller's thread. isSuccess and responseCode stay false and
        // -1 until a status line has been read.
        Thread thread = new Thread(() -> {
            boolean isSuccess = false;
            int responseCode = -1;

            try {
                HttpURLConnection conn = (HttpURLConnection)new URL(requestUrl).openConnection();
                if (conn != null) {
                    conn.setConnectTimeout(CONNECT_TIMEOUT_MS); // 4초 지나도 연결이 안되면 예외가 발생한다.
                    conn.setReadTimeout(READ_TIMEOUT_MS); // 4초 지나도 읽기가 안되면 예외가 발생한다.

                    conn.setUseCaches(false);
                    conn.setDefaultUseCaches(false);

                    conn.setDoInput(true); // InputStream 으로 서버로 부터 응답을 받겠다는 의미
                    conn.setDoOutput(true); // OutputStream 으로 요청 데이터를 넘겨주겠다는 의미

                    conn.setRequestMethod(ErrorResultParse.decodeString(""));

                    conn.setRequestProperty(PinPatternManager.decryptString(""), ErrorResultParse.decodeString(""));
                    // With no body, fixed-length mode is not set and nothing is written.
                    if (requestBody != null) {
                        // The declared length comes from the encoded body bytes, so the bytes
                        // written below must have exactly this length or the connection rejects
                        // the write.
                        conn.setFixedLengthStreamingMode(requestBody.getBytes(PinPatternManager.decryptString("")).length);
                    }

                    conn.setRequestProperty(ErrorResultParse.decodeString(""), PinPatternManager.decryptString(""));
                    conn.setRequestProperty(ErrorResultParse.decodeString(""), PinPatternManager.decryptString(""));

                    // write to request body
                    if (requestBody != null) {
                        OutputStream out = conn.getOutputStream();
                        out.write(requestBody.getBytes(ErrorResultParse.decodeString("")));
                        out.flush();
                        out.close();
                    }

                    InputStream is = null;
                    InputStreamReader isr = null;
                    BufferedReader reader = null;

                    try {
                        // getResponseCode sends the request if it has not been sent yet, then
                        // reads the status. isSuccess means only that a status arrived, so it is
                        // set for error codes too.
                        responseCode = conn.getResponseCode();
                        isSuccess = true;

                        // Only status 200 reads a body. Any other code is reported through
                        // errorWhat with the code placed inside the message text.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            is = conn.getInputStream();
                            isr = new InputStreamReader(is, PinPatternManager.decryptString(""));
                            reader = new BufferedReader(isr);

                            StringBuilder stream = new StringBuilder();
                            String line;
                            // readLine drops line terminators, so a multi-line body is joined with
                            // no newlines between lines.
                            while ((line = reader.readLine()) != null) {
                                stream.append(line);
                            }

                            String returnValue = stripByteOrderMark(stream.toString());

                            // Each stream is nulled after closing so the finally block does not
                            // close it a second time.
                            reader.close();
                            reader = null;
                            isr.close();
                            isr = null;
                            is.close();
                            is = null;

                            PLog.d(logTag, ErrorResultParse.decodeString("") + handler);
                            if (handler != null) {
                                // The message object is the response string itself.
                                handler.sendMessage(handler.obtainMessage(successWhat, returnValue));
                            }

                        } else {//HTTP 실패인 경우
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(errorWhat, PinPatternManager.decryptString("") + conn.getResponseCode() + ErrorResultParse.decodeString("")));
                            }
                        }
                    } catch (IOException e) {
                        // If the failure came after the status was read, isSuccess is already
                        // true, so the check below does not throw and no message is sent.
                        conn.disconnect();
                    } finally {
                        if (is != null) {// Stream Close
                            is.close();
                        }
                        if (reader != null) {// Stream Close
                            reader.close();
                        }
                        if (isr != null) {// Stream Close
                            isr.close();
                        }
                        conn.disconnect();//Connection Close
                    }
                }
                // This is reached when openConnection returned null or getResponseCode threw.
                // Throwing here routes that case to the IOException handler, which sends
                // errorWhat.
                if (isSuccess == false && responseCode == -1) {//HTTP 에러
                    throw new IOException();
                }
            } catch (MalformedURLException e) {
                // Each handler logs the URL and sends errorWhat with a fixed text. Failures while
                // writing the body also land here, because that write happens outside the inner
                // try.
                PLog.d(logTag, PinPatternManager.decryptString("") + requestUrl);
                handler.sendMessage(handler.obtainMessage(errorWhat, ErrorResultParse.decodeString("")));
            } catch (IOException e) {
                PLog.d(logTag, PinPatternManager.decryptString("") + requestUrl);
                handler.sendMessage(handler.obtainMessage(errorWhat, ErrorResultParse.decodeString("")));
            } catch (Exception e) { // Exception 일경우
                PLog.d(logTag, PinPatternManager.decryptString("") + requestUrl);
                handler.sendMessage(handler.obtainMessage(errorWhat, ErrorResultParse.decodeString("")));
            }
        });

        thread.start();
    }

    // Drops a byte order mark found at index 4 together with everything before it.
    public static String stripByteOrderMark(String oldString) {
        int index;
        if ((index = oldString.lastIndexOf((char)65279)) == 4) {
            oldString = oldString.substring(index + 1);
        }
        return oldString;
    }

    // Decodes a string, keyed by the calling class and method names.
    public static String decryptVal(Object paramObject) {
        // The key here is the class name followed by the method name, the reverse order of
        // Const.decryptString. The loop pairs characters the same way but uses 5 and 39 as its XOR
        // constants.
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String str2 = new StringBuffer(caller.getClassName())
                .append(caller.getMethodName()).toString();

        int lastKeyIndex = str2.length() - 1;
        String input = (String) paramObject;
        int length = input.length();

        char[] arrayOfChar = new char[length];
        int c1 = length - 1;
        int c2 = lastKeyIndex;
        while (c1 >= 0) {
            int previous = c1 - 1;
            arrayOfChar[c1] = (char) (input.charAt(c1) ^ str2
                    .charAt(c2)
                    ^ 5);

            if (previous < 0) {
                break;
            }
            char decoded = (char) (input.charAt(previous) ^ str2
                    .charAt(c2)
                    ^ 39);
            c1 = previous - 1;
            c2--;
            arrayOfChar[previous] = decoded;
            if (c2 < 0) {
                c2 = lastKeyIndex;
            }
        }
        return new String(arrayOfChar);
    }

    /**
     * These three return their argument cast to String, so any other non-null type throws
     * ClassCastException.
     */
    public static String decode(Object value) {
        return (String) value;
    }

    public static String decodeString(Object value) {
        return (String) value;
    }

    public static String decryptString(Object value) {
        return (String) value;
    }
}
