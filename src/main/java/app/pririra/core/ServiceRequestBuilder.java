package app.pririra.core;

import android.content.Context;

import com.pririra.util.PririRaLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestBuilder {

    private String nonce = null;
    private String signKey = null;
    private String token;
    private String requestTag = null;
    private final Context context;
    private final String appId;
    private final String deviceId;
    private final String userId;
    private final String sessionId;

    public static final String nameA = StringDecoder.decodeString("");
    public static final String nameB = ExecutorHolder.decode("");

    private static final String prefixA = StringDecoder.decodeString("");
    private static final String prefixB = ExecutorHolder.decode("");
    private static final String prefixC = StringDecoder.decodeString("");
    private static final String suffixA = ExecutorHolder.decode("");

    // Width of the length field written in front of every request body
    private static final int timestampLength = 9;

    private final String deviceKey;

    public ServiceRequestBuilder(Context context, String appId, String deviceId, String userId, String sessionId, String deviceKey) {
        this.context = context;
        this.appId = appId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.sessionId = sessionId;
        this.deviceKey = deviceKey;
    }

    private String buildRequestJson(RequestType requestType, String payload) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            json.put(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            json.put(StringDecoder.decodeString(""), serviceCodeFor(requestType));
            json.put(ExecutorHolder.decode(""),  StringDecoder.decodeString(""));

            StringBuilder buffer = new StringBuilder();
            buffer.append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(payload).append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(token).append(StringDecoder.decodeString(""));

            if(!StringUtils.isEmpty(nonce)) {
                buffer.append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(nonce).append(ExecutorHolder.decode(""));
            }

            if(!StringUtils.isEmpty(requestTag) && StringDecoder.decodeString("").equals(requestTag)) {
                buffer.append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(requestTag).append(ExecutorHolder.decode(""));
                setRequestTag(StringDecoder.decodeString(""));
            }

            buffer.append(ExecutorHolder.decode(""));
            String encryptBody = CryptoUtil2.encrypt(buffer.toString(), ExecutorHolder.decode(""), StringDecoder.decodeString(""), ExecutorHolder.decode(""), false);
            json.put(StringDecoder.decodeString(""), encryptBody);
            return json.toString();
        }  catch (JSONException e) {
            PririRaLog.printStackTrace(e);
            return null;
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if(context!=null)	PririRaLog.ExceptionErrorInfo(context, StringDecoder.decodeString("")+e.getMessage());
            return null;
        }
    }

    private String buildRequestFor(RequestType requestType, boolean useDefaultPayload, String payload) {
        if (!useDefaultPayload) {
            return buildRequestJson(requestType, payload);
        }
        switch (requestType) {
            case LOGIN:
                return buildLoginJson(false);
            case HANDSHAKE:
                return buildHandshakeJson();
            case LOGIN_LEGACY:
                return buildLoginJson(true);
            case PING:
                return buildPingJson();
            default:
                return null;
        }
    }

    public String encodeRequest(RequestType requestType, boolean useDefaultPayload, String payload) {

        PririRaLog.d(StringDecoder.decodeString(""), ExecutorHolder.decode("") + payload);

        if (token == null) {
            PririRaLog.d(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            return null;
        }

        String body = buildRequestFor(requestType, useDefaultPayload, payload);
        if (body == null) {
            PririRaLog.d(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            return null;
        }

        String prefix = lengthPrefix(body);
        if (prefix == null) {
            PririRaLog.d(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            return null;
        }

        String requestToSend = prefix + body;
        PririRaLog.d(StringDecoder.decodeString(""), ExecutorHolder.decode("") + requestToSend);
        return requestToSend;
    }

    private String lengthPrefix(String body) {
        if (body == null) {
            return null;
        }

        String base = Long.toString(body.length() + timestampLength);
        StringBuilder sb = new StringBuilder(base);
        int length = sb.length();
        if (length > timestampLength) {
            return null;
        }
        if (length < timestampLength) {
            int paddingLength  = timestampLength - length;
            for (int i = 0; i < paddingLength; i++) {
                sb.append(ExecutorHolder.decode(""));
            }
        }
        return sb.toString();
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public ServiceRequestBuilder(Context context, SessionPrefs info, String deviceKey) {
        this(context, info.getUserName(), info.getPassword(), info.readEncodedValue(), info.getRegion(), deviceKey);
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String createRequest(RequestType requestType) {
        return createRequest(requestType, true);
    }

    public String createRequest(RequestType requestType, boolean useDefaultPayload) {
        return encodeRequest(requestType, useDefaultPayload, StringDecoder.decodeString(""));
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    private String buildHandshakeJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(ExecutorHolder.decode(""), StringDecoder.decodeString(""));
            json.put(ExecutorHolder.decode(""), StringDecoder.decodeString(""));
            json.put(ExecutorHolder.decode(""), RequestType.HANDSHAKE);
            json.put(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            String payload = StringDecoder.decodeString("") + userId + ExecutorHolder.decode("") + StringDecoder.decodeString("") + ExecutorHolder.decode("") + token + StringDecoder.decodeString("") ;

            String encryptBody = CryptoUtil2.encrypt(payload, StringDecoder.decodeString(""), ExecutorHolder.decode(""), StringDecoder.decodeString(""), false);
            json.put(ExecutorHolder.decode(""), encryptBody);
            return json.toString();
        } catch (JSONException e) {
            PririRaLog.printStackTrace(e);
            return null;
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if(context!=null)	PririRaLog.ExceptionErrorInfo(context, ExecutorHolder.decode("")+e.getMessage());
            return null;
        }
    }

    private String buildPingJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(ExecutorHolder.decode(""), StringDecoder.decodeString(""));
            json.put(ExecutorHolder.decode(""), StringDecoder.decodeString(""));
            json.put(ExecutorHolder.decode(""), RequestType.PING);
            json.put(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            String payload = StringDecoder.decodeString("") + userId + ExecutorHolder.decode("") + StringDecoder.decodeString("") + ExecutorHolder.decode("") + token + StringDecoder.decodeString("") ;

            String encryptBody = CryptoUtil2.encrypt(payload, StringDecoder.decodeString(""), ExecutorHolder.decode(""), StringDecoder.decodeString(""), false);
            json.put(ExecutorHolder.decode(""), encryptBody);

            return json.toString();

        } catch (JSONException e) {
            PririRaLog.printStackTrace(e);
            return null;
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if(context!=null)	PririRaLog.ExceptionErrorInfo(context, ExecutorHolder.decode("")+e.getMessage());
            return null;
        }
    }

    private String buildLoginJson(boolean useLegacyFormat) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decodeString(""), ExecutorHolder.decode(""));
            json.put(StringDecoder.decodeString(""), ExecutorHolder.decode(""));

            if (useLegacyFormat) {
                json.put(StringDecoder.decodeString(""), RequestType.LOGIN_LEGACY);
            } else {
                json.put(ExecutorHolder.decode(""), RequestType.LOGIN);
            }

            json.put(StringDecoder.decodeString(""),  ExecutorHolder.decode(""));
            StringBuilder buffer = new StringBuilder();
            buffer.append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(userId).append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(deviceKey).append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(appId).append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(deviceId).append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(sessionId).append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(token).append(ExecutorHolder.decode(""));

            if(!useLegacyFormat) {
                if (!StringUtils.isEmpty(nonce)) {
                    buffer.append(StringDecoder.decodeString("")).append(ExecutorHolder.decode("")).append(nonce).append(StringDecoder.decodeString(""));
                }
                if (!StringUtils.isEmpty(signKey)) {
                    buffer.append(ExecutorHolder.decode("")).append(StringDecoder.decodeString("")).append(signKey).append(ExecutorHolder.decode(""));
                }
            }

            buffer.append(StringDecoder.decodeString(""));
            String encryptBody = CryptoUtil2.encrypt(buffer.toString(), StringDecoder.decodeString(""), ExecutorHolder.decode(""), StringDecoder.decodeString(""), false);
            json.put(ExecutorHolder.decode(""), encryptBody);
            return json.toString();
        } catch (JSONException e) {
            PririRaLog.printStackTrace(e);
            return null;
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if(context!=null)	PririRaLog.ExceptionErrorInfo(context, ExecutorHolder.decode("")+e.getMessage());
            return null;
        }
    }

    private String serviceCodeFor(RequestType type) {
        if (type == RequestType.LOGIN) {
            return StringDecoder.decodeString("");
        } else if (type == RequestType.MESSAGE) {
            return ExecutorHolder.decode("");
        } else if (type == RequestType.HANDSHAKE) {
            return StringDecoder.decodeString("");
        } else if (type == RequestType.PING) {
            return ExecutorHolder.decode("");
        } else if (type == RequestType.LOGIN_LEGACY) {
            return StringDecoder.decodeString("");
        } else if (type == RequestType.QUERY) {
            return ExecutorHolder.decode("");
        } else if (type == RequestType.EVENT) {
            return StringDecoder.decodeString("");
        } else if (type == RequestType.STATUS) {
            return ExecutorHolder.decode("");
        }
        return StringDecoder.decodeString("");
    }
}
