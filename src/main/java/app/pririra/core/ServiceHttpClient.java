/*
 * Sends a request body to a host with HTTP POST, reads the whole reply as text and, for the JSON
 * endpoint, turns it into a response model through ResponseServiceDataJsonData. requestServiceData
 * goes through postRequest, which writes the body through a character writer. requestPublicKey
 * goes through postForm, which writes encoded bytes and sets explicit request headers. After each
 * call the instance keeps the raw reply, the elapsed seconds and the parser's result code for the
 * getters to read. These fields are not synchronized, so concurrent calls on one instance
 * overwrite each other's values.
 */
package app.pririra.core;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.network.dto.ResponseServiceDataJsonData;
import com.pririra.util.PririRaLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class ServiceHttpClient {
    /**
     * Both timeouts are in milliseconds: 3000 gives connecting 3 seconds and each blocking read
     * another 3 seconds.
     */
    public static final int CONNECT_TIMEOUT = 3000;
    private static final String LOG_TAG = ConfigSource.readConstant("");
    public static final int READ_TIMEOUT = 3000;
    /**
     * responseBody and elapsedTime are set only after a non-empty reply, so a later failed call
     * leaves the values from the last successful one.
     */
    private String responseBody;
    private String elapsedTime;
    /**
     * Starts as an empty string rather than null, so getResultCode never returns null before the
     * first parse.
     */
    private String resultCode = "";

    /**
     * Returns null on null input, a rejected host prefix, an empty or failed reply, or a non-JSON
     * endpoint; otherwise returns the model parsed with trnURI as context.
     */
    public ResponseModelData requestServiceData(String host, String requestXml, Endpoint endpoint, String trnURI) {
        ResponseModelData modelData = null;
        if (host == null || requestXml == null) {
            return null;
        }
        // A host starting with this AppConfig.decodeXor value is refused before any logging or
        // network work.
        if (host.startsWith(AppConfig.decodeXor(""))) {
            return null;
        }
        PririRaLog.i(ConfigSource.readConstant(""), AppConfig.decodeXor("") + host + ConfigSource.readConstant("") + trnURI);
        PririRaLog.setDebugMessage(AppConfig.decodeXor("") + host);
        PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor("") + requestXml);
        PririRaLog.setDebugMessage(ConfigSource.readConstant("") + requestXml);
        // The two timestamps bracket only the network round trip, so parsing time is not included
        // in elapsedTime.
        long requestTimeoutTimer = System.currentTimeMillis();
        String responseXml = postRequest(host, AppConfig.decodeXor("") + requestXml);
        long responseTimeoutTimer = System.currentTimeMillis();
        if (responseXml == null || responseXml.length() == 0) {
            return null;
        }
        this.responseBody = responseXml;
        // Dividing by 1000.0 keeps fractions: a 1250 ms round trip becomes the float 1.25 and is
        // stored as "1.25".
        this.elapsedTime = Float.toString((float) ((responseTimeoutTimer - requestTimeoutTimer) / 1000.0));
        byte[] buffer;
        try {
            // The reply is re-encoded with a configured charset name; an unknown name ends the
            // call with null.
            buffer = responseXml.getBytes(ConfigSource.readConstant(""));
        } catch (UnsupportedEncodingException e) {
            PririRaLog.setDebugMessage(AppConfig.decodeXor(""));
            return null;
        }
        if (buffer == null) {
            return null;
        }
        PririRaLog.setDebugMessage(ConfigSource.readConstant("") + new String(buffer));
        PririRaLog.d(AppConfig.decodeXor(""), ConfigSource.readConstant("") + new String(buffer));
        ResponseServiceDataJsonData responseServiceDataJsonData = new ResponseServiceDataJsonData();
        // For any other endpoint nothing is parsed and modelData stays null, yet resultCode below
        // is still overwritten from this unused parser.
        if (endpoint == Endpoint.JSON) {
            modelData = responseServiceDataJsonData.parseJSONData(new String(buffer), trnURI);
        }
        this.resultCode = responseServiceDataJsonData.getResultCode();
        PririRaLog.setDebugMessage(AppConfig.decodeXor("") + this.resultCode);
        return modelData;
    }

    /**
     * Mirrors requestServiceData but posts through postForm, has no host-prefix rejection and no
     * trnURI, and parses with parseJSOPublicKeyData.
     */
    public ResponseModelPublicKeyData requestPublicKey(String host, String requestForm, Endpoint endpoint) {
        ResponseModelPublicKeyData modelData = null;
        if (host == null || requestForm == null) {
            return null;
        }
        PririRaLog.i(AppConfig.decodeXor(""), ConfigSource.readConstant("") + host);
        PririRaLog.setDebugMessage(AppConfig.decodeXor("") + host);
        PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor("") + requestForm);
        PririRaLog.setDebugMessage(ConfigSource.readConstant("") + requestForm);
        long requestTimeoutTimer = System.currentTimeMillis();
        String responseForm = postForm(host, requestForm);
        long responseTimeoutTimer = System.currentTimeMillis();
        if (responseForm == null || responseForm.length() == 0) {
            return null;
        }
        this.responseBody = responseForm;
        this.elapsedTime = Float.toString((float) ((responseTimeoutTimer - requestTimeoutTimer) / 1000.0));
        PririRaLog.setDebugMessage(AppConfig.decodeXor("") + new String(this.responseBody));
        PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor("") + new String(this.responseBody));
        ResponseServiceDataJsonData responseServiceDataJsonData = new ResponseServiceDataJsonData();
        if (endpoint == Endpoint.JSON) {
            modelData = responseServiceDataJsonData.parseJSOPublicKeyData(new String(this.responseBody));
        }
        this.resultCode = responseServiceDataJsonData.getResultCode();
        PririRaLog.setDebugMessage(ConfigSource.readConstant("") + this.resultCode);
        return modelData;
    }

    /**
     * Returns the reply lines joined together, or null for empty input or any failure while
     * connecting, sending or reading.
     */
    private String postRequest(String host, String requestXml) {
        String urlHost;
        if (host == null || host.length() == 0 || requestXml == null || requestXml.length() == 0) {
            return null;
        }
        // startsWith is checked on the untrimmed host. A host with leading spaces therefore misses
        // this branch and gets the prefix prepended to its trimmed form.
        if (host.startsWith(ConfigSource.readConstant(""))) {
            urlHost = host.trim();
        } else {
            urlHost = AppConfig.decodeXor("") + host.trim();
        }
        PririRaLog.i(ConfigSource.readConstant(""), AppConfig.decodeXor("") + urlHost);
        HttpURLConnection httpConn;
        try {
            httpConn = (HttpURLConnection) new URL(urlHost).openConnection();
        } catch (Exception e6) {
            PririRaLog.printStackTrace(e6);
            return null;
        }
        if (httpConn == null) {
            return null;
        }
        try {
            // setRequestMethod is the only call here that throws the checked ProtocolException; a
            // rejected method name ends the call with null.
            httpConn.setDefaultUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setConnectTimeout(CONNECT_TIMEOUT);
            httpConn.setReadTimeout(READ_TIMEOUT);
            httpConn.setRequestMethod(ConfigSource.readConstant(""));
        } catch (ProtocolException e5) {
            PririRaLog.printStackTrace(e5);
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            // OutputStreamWriter is built without a charset, so the body is encoded with the
            // platform default. Closing the writer finishes the upload before the reply is read.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream()));
            bufferedWriter.write(requestXml);
            bufferedWriter.flush();
            bufferedWriter.close();
            // Opening the input stream is what waits for the server's response, within
            // READ_TIMEOUT.
            inputStreamReader = new InputStreamReader(httpConn.getInputStream(), AppConfig.decodeXor(""));
            bufferedReader = new BufferedReader(inputStreamReader);
            // readLine strips line terminators, so a reply of "a\nb" comes back as "ab".
            while (true) {
                String str = bufferedReader.readLine();
                if (str == null) {
                    break;
                }
                sb.append(str);
            }
        } catch (Exception e2) {
            PririRaLog.printStackTrace(e2);
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                httpConn.disconnect();
                return null;
            } catch (IOException e3) {
                PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor(""));
                return null;
            }
        } catch (Throwable th) {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                httpConn.disconnect();
            } catch (IOException e4) {
                PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor(""));
            }
            throw th;
        }
        // On the normal path both readers were assigned before the loop, so they are non-null
        // here.
        try {
            bufferedReader.close();
            inputStreamReader.close();
            httpConn.disconnect();
        } catch (IOException e) {
            PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor(""));
        }
        return sb.toString();
    }

    /**
     * Holds the code from the most recent JSON parser, even when that call returned no model.
     */
    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * The null check and the final return give the same result; both yield the stored reply or
     * null.
     */
    public String getResponseBody() {
        if (this.responseBody == null) {
            return null;
        }
        return this.responseBody;
    }

    /**
     * Elapsed seconds as text, or null until a call has received a non-empty reply.
     */
    public String getElapsedTime() {
        String str = this.elapsedTime;
        if (str == null) {
            return null;
        }
        return str;
    }

    /**
     * Unlike postRequest, this method sends encoded bytes and sets three request headers; it
     * shares the same host-prefix rule and null-on-failure contract.
     */
    private String postForm(String host, String requestForm) {
        byte[] sendMessageLength = null;
        if (host == null || host.length() == 0 || requestForm == null || requestForm.length() == 0) {
            return null;
        }
        try {
            // These bytes are used only for the header value set further down. An encoding failure
            // returns null before any connection is opened.
            sendMessageLength = requestForm.getBytes(AppConfig.decodeXor(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
        // Same prefix rule as postRequest: a host already starting with the configured constant is
        // only trimmed.
        String urlHost = host.startsWith(ConfigSource.readConstant("")) ? host.trim() : AppConfig.decodeXor("") + host.trim();
        PririRaLog.i(ConfigSource.readConstant(""), AppConfig.decodeXor("") + urlHost);
        HttpURLConnection httpConn;
        try {
            httpConn = (HttpURLConnection) new URL(urlHost).openConnection();
        } catch (Exception e8) {
            PririRaLog.printStackTrace(e8);
            return null;
        }
        if (httpConn == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            httpConn.setDefaultUseCaches(false);
            httpConn.setConnectTimeout(CONNECT_TIMEOUT);
            httpConn.setReadTimeout(READ_TIMEOUT);
            httpConn.setRequestMethod(ConfigSource.readConstant(""));
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestProperty(AppConfig.decodeXor(""), ConfigSource.readConstant(""));
            httpConn.setRequestProperty(AppConfig.decodeXor(""), ConfigSource.readConstant(""));
            // The header value is the byte count of the form encoded with the charset used above,
            // not its character count.
            httpConn.setRequestProperty(AppConfig.decodeXor(""), String.valueOf(sendMessageLength.length));
            // The bytes are written without an explicit flush or close. Asking for the input
            // stream next is what sends the request and waits for the reply.
            httpConn.getOutputStream().write(requestForm.getBytes(ConfigSource.readConstant("")));
            bufferedReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), AppConfig.decodeXor("")));
            while (true) {
                String str = bufferedReader.readLine();
                if (str == null) {
                    break;
                }
                sb.append(str);
            }
        } catch (ProtocolException e3) {
            PririRaLog.printStackTrace(e3);
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                httpConn.disconnect();
                return null;
            } catch (IOException e4) {
                PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor(""));
                return null;
            }
        } catch (Exception e5) {
            PririRaLog.printStackTrace(e5);
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                httpConn.disconnect();
                return null;
            } catch (IOException e6) {
                PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor(""));
                return null;
            }
        } catch (Throwable th) {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                httpConn.disconnect();
            } catch (IOException e7) {
                PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor(""));
            }
            throw th;
        }
        // A close failure here is only logged; the text already read is still returned.
        try {
            bufferedReader.close();
            httpConn.disconnect();
        } catch (IOException e2) {
            PririRaLog.d(ConfigSource.readConstant(""), AppConfig.decodeXor(""));
        }
        return sb.toString();
    }
}
