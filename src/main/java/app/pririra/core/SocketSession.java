package app.pririra.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SocketSession {

    private static final String MODE_SMS  = CryptoUtil2.unscramble("");
    private static final String MODE_CALL = StringPair.decode("");
    private static final String MODE_CALL_ALT = StringPair.decode("");
    private static final String MODE_SMS_ALT = CryptoUtil2.unscramble("");

    private static final int BUFFER_SIZE = 1024;
    private static final int DEFAULT_PORT = 33100;

    private SessionListener listener;
    private Context context = null;

    private String mode = null;

    private String deviceId = null;
    private String altDeviceId = null;

    private ConnState state;

    private String host;
    private int port;

    private boolean reconnectPending;

    private int attemptCount = 0;
    private int maxConnectAttempts;
    private int failureCount = 0;
    private int maxFailures;
    private int maxRetries;
    private int retryDelay;
    private int soTimeout;

    private boolean processing;

    private String sessionTitle = null;
    private String fallbackTitle = null;

    private Vector<PacketFrame> inboundFrames = null;
    private Vector<BinaryPacketFrame> inboundBinaryFrames = null;
    private Vector<String> sentIds = null;

    private Socket socket = null;
    private InputStream inputStream;
    private OutputStream outputStream;

    private SSLContext sslContext = null;

    private ServiceRequestBuilder callHandler = null;
    private SignedRequestBuilder feedbackHandler = null;

    private TextStyle session = null;

    private Intent intent = null;

    private String serviceTag;
    private String clientId = null;
    private String token;
    private int callbackCode = -1;

    private boolean stopped = false;

    public void start(SessionListener listener, Context context, String host, String port, String token, String serviceNumber, String deviceId, String altDeviceId, String clientId, Intent it, String mode) {
        this.listener = listener;

        try {
            this.port = Integer.parseInt(port);
        } catch (NumberFormatException exption) {
            this.port = 33100;
        }

        this.context = context;

        this.host = host;
        this.token = token;
        this.serviceTag = serviceNumber;
        this.clientId = clientId;

        this.mode = mode;
        if (!StringUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
        }
        if (!StringUtils.isEmpty(altDeviceId)) {
            this.altDeviceId = altDeviceId;
        }

        this.intent = it;

        try {
            ExecutorHolder app = ExecutorHolder.getInstance();
            if(app != null) {
                if (app.getExecutor().isTerminated()) {
                    app.ensureExecutor();
                }
            }
            if(app != null) {
                app.getExecutor().execute(() -> {
                    initSession();
                    PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode("") + state.name());

                    runLoop();

                    new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onCancel());

                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (outputStream != null)
                            outputStream.close();
                        if (socket != null)
                            socket.close();

                        inputStream = null;
                        outputStream = null;
                        socket = null;
                        state = ConnState.CLOSED;
                        callbackCode = 3;
                        if (this.mode != null) {
                            new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, null));
                        }
                    } catch (IOException e) {
                        PririRaLog.printStackTrace(e);
                    } catch (Exception e) {
                        PririRaLog.printStackTrace(e);

                        if (this.context != null) {
                            PririRaLog.ExceptionErrorInfo(this.context, CryptoUtil2.unscramble("") + e.getMessage());
                        }
                    }

                    PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
                    new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onFinish());
                });
            }
        } catch (Exception exception) {
            PririRaLog.e(CryptoUtil2.unscramble(""), exception.getMessage());

            ExecutorHolder.getInstance().shutdownExecutor();
        }
    }

    public void runLoop() {
        byte[] readBuffer = null;
        int bytesRead = 0;

        if (state == ConnState.STARTING) {
            attemptCount = 0;

            while (attemptCount < maxConnectAttempts) {
                if (connect(false) == true) {
                    state = ConnState.STARTING;
                    break;
                }

                if(stopped)
                    break;

                if(ExecutorHolder.getInstance().getExecutor().isShutdown())
                    break;

                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                    PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
                    PririRaLog.printStackTrace(e);
                }

                attemptCount++;
            }

            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble("") + attemptCount);

            if (attemptCount == maxConnectAttempts) {
                if (mode.equals(StringPair.decode(""))) {
                    sendFeedback(CryptoUtil2.unscramble(""), StringPair.decode(""));
                    notifyFailure(fallbackTitle);
                } else {
                    sendFeedback(CryptoUtil2.unscramble(""), StringPair.decode(""));
                    notifyFailure(fallbackTitle);
                }

            }
        }

        while (true) {
            if (state == ConnState.CLOSED) {
                break;
            } else if (state == ConnState.FAILED) {
                break;
            }

            if(stopped)
                break;

            if(ExecutorHolder.getInstance().getExecutor().isShutdown())
                break;

            try {
                if (!socket.isConnected()) {
                    break;
                }

                if (state == ConnState.STARTING) {
                    if (mode.equals(CryptoUtil2.unscramble(""))) {
                        sendCommand(RequestType.TEXT_CONNECT);
                    } else {
                        sendCommand(RequestType.BINARY_CONNECT);
                    }
                }

                if (state == ConnState.RECONNECTING) {
                    if (mode.equals(StringPair.decode(""))) {
                        sendCommand(RequestType.TEXT_RECONNECT);
                    } else {
                        sendCommand(RequestType.BINARY_RECONNECT);
                    }
                }

                if (state == ConnState.CLOSING) {
                    if (reconnectPending == true) {
                        if (mode.equals(CryptoUtil2.unscramble(""))) {
                            sendCommand(RequestType.TEXT_DISCONNECT);
                        } else {
                            sendCommand(RequestType.BINARY_DISCONNECT);
                        }

                        reconnectPending = false;
                    }
                }

                readBuffer = new byte[BUFFER_SIZE];
                bytesRead = inputStream.read(readBuffer, 0, readBuffer.length);

                while (true) {
                    if (bytesRead == -1) {
                        break;
                    } else if (bytesRead > 0) {
                        PririRaLog.i(StringPair.decode(""), CryptoUtil2.unscramble("") + bytesRead);

                        byte[] received = new byte[bytesRead];
                        System.arraycopy(readBuffer, 0, received, 0, bytesRead);

                        if (mode.equals(StringPair.decode(""))) {
                            feedFrames(received);
                        } else if (mode.equals(CryptoUtil2.unscramble(""))) {
                            feedBinaryFrames(received);
                        }
                    }

                    if (socket.isInputShutdown() || socket.isClosed()) {
                        PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble("") + state.name());

                        if (state != ConnState.CLOSED) {
                            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                            reconnect();
                            bytesRead = 0;
                        } else {
                            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                            bytesRead = -1;
                        }
                    } else {
                        if (state == ConnState.CLOSED) {
                            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                            bytesRead = -1;
                        } else {
                            if (!processing) {
                                PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                                bytesRead = inputStream.read(readBuffer, 0, readBuffer.length);
                                if ((bytesRead == -1) && (state != ConnState.CLOSED)) {
                                    PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                                    reconnect();
                                }
                            } else {
                                bytesRead = 0;
                            }
                        }
                    }

                    PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble("") + bytesRead + StringPair.decode("") + state.name());
                }

                if (state == ConnState.CLOSING) {
                    state = ConnState.CLOSED;

                    break;
                }
            } catch (SocketTimeoutException exception) {
                PririRaLog.i(CryptoUtil2.unscramble(""), StringPair.decode("") + state.name());
                PririRaLog.printStackTrace(exception);

                TelephonyManager tm = SimHelper.getTelephonyForNumber(context, serviceTag);
                if(tm == null) tm = (TelephonyManager) context.getSystemService(CryptoUtil2.unscramble(""));
                if (tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                    PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                    if (state != ConnState.CLOSING) {
                        new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onCancel());

                        state = ConnState.CLOSING;

                        if (mode.equals(StringPair.decode(""))) {
                            sendCommand(RequestType.TEXT_DISCONNECT);
                        } else {
                            sendCommand(RequestType.BINARY_DISCONNECT);
                        }
                    }

                    continue;
                } else {
                    if ((state == ConnState.STARTING) || (state == ConnState.RECONNECTING)) {
                        if (attemptCount < maxRetries) {
                            attemptCount++;
                            continue;
                        }

                        if (mode.equals(CryptoUtil2.unscramble(""))) {
                            sendFeedback(StringPair.decode(""), CryptoUtil2.unscramble(""));
                        } else {
                            sendFeedback(StringPair.decode(""), CryptoUtil2.unscramble(""));
                        }

                        state = ConnState.CLOSED;
                        continue;
                    } else if ((state == ConnState.CLOSING) || (state == ConnState.CLOSED)) {
                        state = ConnState.CLOSED;
                        continue;
                    } else {
                        retryConnection();
                        continue;
                    }
                }
            } catch (IOException exception) {
                PririRaLog.i(StringPair.decode(""), CryptoUtil2.unscramble(""));
                PririRaLog.printStackTrace(exception);

                if ((state == ConnState.CLOSING) || (state == ConnState.CLOSED)) {
                    state = ConnState.CLOSED;
                    continue;
                } else {
                    reconnect();
                    continue;
                }
            } catch (Exception exception) {
                PririRaLog.i(StringPair.decode(""), CryptoUtil2.unscramble(""));
                PririRaLog.printStackTrace(exception);

                if (context != null) {
                    PririRaLog.ExceptionErrorInfo(context, StringPair.decode("") + exception.getMessage());
                }

                if (state == ConnState.CLOSING) {
                    state = ConnState.CLOSED;
                }

                continue;
            }
        }
    }

    private void feedFrames(byte[] buff) {
        processing = true;

        appendFrames(buff);

        if (inboundFrames.isEmpty()) {
            processing = false;
            return;
        }

        AppConfig confReq = null;

        int index = -1;
        int size = inboundFrames.size();
        Vector<AppConfig> requests = new Vector<AppConfig>();

        for (int i = 0; i < size; i++) {
            PacketFrame packet = (PacketFrame) inboundFrames.get(0);

            if (packet.getDataLength() < 9) {
                break;
            } else if (packet.getRemaining() > 0) {
                break;
            }

            inboundFrames.remove(0);

            try {
                confReq = new AppConfig(context, new String(packet.getPayload(), StringPair.decode("")), false);

                // Only the latest push message of a batch is kept, in the place of the first one.
                if (parseRequestType(confReq.getRegion()) == RequestType.TEXT_PUSH) {
                    if (index < 0) {
                        requests.add(confReq);
                        index = i;
                    } else {
                        requests.set(index, confReq);
                    }
                } else {
                    requests.add(confReq);
                }
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                if (context != null) {
                    PririRaLog.ExceptionErrorInfo(context, CryptoUtil2.unscramble("") + exception.getMessage());
                }
            }
        }

        for (AppConfig msg : requests) {
            dispatchMessage(msg);
        }

        requests.clear();

        processing = false;
    }

    private void feedBinaryFrames(byte[] buff) {
        processing = true;

        appendBinaryFrames(buff);

        if (inboundBinaryFrames.isEmpty()) {
            processing = false;

            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
            return;
        }

        BinaryMessage confRes = null;

        int index = -1;
        int size = inboundBinaryFrames.size();
        Vector<BinaryMessage> messages = new Vector<BinaryMessage>();

        for (int i = 0; i < size; i++) {
            BinaryPacketFrame packet = (BinaryPacketFrame) inboundBinaryFrames.get(0);

            if (packet.getDataLength() < 9) {
                break;
            } else if (packet.getRemaining() > 0) {
                break;
            }

            inboundBinaryFrames.remove(0);

            try {
                confRes = new BinaryMessage(context, new String(packet.getPayload(), StringPair.decode("")), clientId);

                // Only the latest push message of a batch is kept, in the place of the first one.
                if (parseRequestType(confRes.getType()) == RequestType.BINARY_PUSH) {
                    if (index < 0) {
                        messages.add(confRes);
                        index = i;
                    } else {
                        messages.set(index, confRes);
                    }
                } else {
                    messages.add(confRes);
                }
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                if (context != null) {
                    PririRaLog.ExceptionErrorInfo(context, CryptoUtil2.unscramble("") + exception.getMessage());
                }
            }
        }

        for (BinaryMessage msg : messages) {
            dispatchBinaryMessage(msg);
        }

        messages.clear();

        processing = false;
    }

    // Frames are a 9-byte header followed by a payload whose length the header gives;
    // a frame cut off by the read boundary is completed by the next read.
    private void appendFrames(byte[] buff) {
        if (buff == null) {
            PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));
            return;
        }

        int length = buff.length;

        int index = inboundFrames.size() - 1;
        int position = 0;

        PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode("") + new String(buff));

        if (!inboundFrames.isEmpty()) {
            PacketFrame packet = (PacketFrame) inboundFrames.get(index);

            if (packet.getDataLength() < 9) {
                byte[] bytes = packet.getRawData();
                int size = bytes.length;
                int remaining = 9 - size;

                if (length >= remaining) {
                    byte[] newData = new byte[9];

                    System.arraycopy(bytes, 0, newData, 0, size);
                    System.arraycopy(buff, 0, newData, size, remaining);

                    PacketFrame newFrame = new PacketFrame();

                    newFrame.setRawData(newData);

                    int dataLength = newFrame.parseLength();

                    remaining = (length - remaining >= dataLength ? dataLength : length - remaining);

                    bytes = new byte[remaining];

                    System.arraycopy(buff, 9 - size, bytes, 0, remaining);

                    position += 9 - size + remaining;

                    newFrame.setPayload(bytes);

                    inboundFrames.remove(index);
                    inboundFrames.addElement(newFrame);
                } else {
                    byte[] newData = new byte[size + length];

                    System.arraycopy(bytes, 0, newData, 0, size);
                    System.arraycopy(buff, 0, newData, size, length);

                    PacketFrame newFrame = new PacketFrame();

                    newFrame.setRawData(newData);

                    position += length;

                    inboundFrames.remove(index);
                    inboundFrames.addElement(newFrame);
                }
            } else if (packet.getRemaining() > 0) {
                byte[] bytes = packet.getPayload();
                int remaining = packet.getRemaining();
                int size = bytes.length;

                remaining = remaining > length ? length : remaining;

                size += remaining;

                byte[] newData = new byte[size];

                System.arraycopy(bytes, 0, newData, 0, bytes.length);
                System.arraycopy(buff, 0, newData, bytes.length, remaining);

                position += remaining;

                PacketFrame newFrame = new PacketFrame();

                newFrame.setRawData(packet.getRawData());
                newFrame.setPayload(newData);

                inboundFrames.remove(index);
                inboundFrames.addElement(newFrame);
            }
        }

        while (position < length) {
            int remaining = length - position;

            PacketFrame newFrame = new PacketFrame();

            if (remaining < 9) {
                byte[] newData = new byte[remaining];

                System.arraycopy(buff, position, newData, 0, remaining);
                newFrame.setRawData(newData);

                inboundFrames.addElement(newFrame);

                PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));

                break;
            }

            byte[] newData = new byte[9];

            System.arraycopy(buff, position, newData, 0, newData.length);

            position += newData.length;

            newFrame.setRawData(newData);

            int dataLength = newFrame.parseLength();

            remaining = (position + dataLength > length ? length - position : dataLength);

            newData = new byte[remaining];

            System.arraycopy(buff, position, newData, 0, remaining);
            position += newData.length;

            newFrame.setPayload(newData);

            inboundFrames.addElement(newFrame);
        }

    }

    private void appendBinaryFrames(byte[] buff) {
        if (buff == null) {
            PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));
            return;
        }

        int length = buff.length;

        int index = inboundBinaryFrames.size() - 1;
        int position = 0;

        PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode("") + new String(buff));

        if (!inboundBinaryFrames.isEmpty()) {
            BinaryPacketFrame packet = (BinaryPacketFrame) inboundBinaryFrames.get(index);

            if (packet.getDataLength() < 9) {
                byte[] bytes = packet.getRemainingBytes();
                int size = bytes.length;
                int remaining = 9 - size;

                if (length >= remaining) {
                    byte[] newData = new byte[9];

                    System.arraycopy(bytes, 0, newData, 0, size);
                    System.arraycopy(buff, 0, newData, size, remaining);

                    BinaryPacketFrame newFrame = new BinaryPacketFrame();

                    newFrame.setRawData(newData);

                    int dataLength = newFrame.parseLength();

                    remaining = (length - remaining >= dataLength ? dataLength : length - remaining);

                    bytes = new byte[remaining];

                    System.arraycopy(buff, 9 - size, bytes, 0, remaining);

                    position += 9 - size + remaining;

                    newFrame.setPayload(bytes);

                    inboundBinaryFrames.remove(index);
                    inboundBinaryFrames.addElement(newFrame);
                } else {
                    byte[] newData = new byte[size + length];

                    System.arraycopy(bytes, 0, newData, 0, size);
                    System.arraycopy(buff, 0, newData, size, length);

                    BinaryPacketFrame newFrame = new BinaryPacketFrame();

                    newFrame.setRawData(newData);

                    position += length;

                    inboundBinaryFrames.remove(index);
                    inboundBinaryFrames.addElement(newFrame);
                }
            } else if (packet.getRemaining() > 0) {
                byte[] bytes = packet.getPayload();
                int remaining = packet.getRemaining();
                int size = bytes.length;

                remaining = remaining > length ? length : remaining;

                size += remaining;

                byte[] newData = new byte[size];

                System.arraycopy(bytes, 0, newData, 0, bytes.length);
                System.arraycopy(buff, 0, newData, bytes.length, remaining);

                position += remaining;

                BinaryPacketFrame newFrame = new BinaryPacketFrame();

                newFrame.setRawData(packet.getRemainingBytes());
                newFrame.setPayload(newData);

                inboundBinaryFrames.remove(index);
                inboundBinaryFrames.addElement(newFrame);
            }
        }

        while (position < length) {
            int remaining = length - position;

            BinaryPacketFrame newFrame = new BinaryPacketFrame();

            if (remaining < 9) {
                byte[] newData = new byte[remaining];

                System.arraycopy(buff, position, newData, 0, remaining);
                newFrame.setRawData(newData);

                inboundBinaryFrames.addElement(newFrame);

                PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));

                break;
            }

            byte[] newData = new byte[9];

            System.arraycopy(buff, position, newData, 0, newData.length);

            position += newData.length;

            newFrame.setRawData(newData);

            int dataLength = newFrame.parseLength();

            remaining = (position + dataLength > length ? length - position : dataLength);

            newData = new byte[remaining];

            System.arraycopy(buff, position, newData, 0, remaining);
            position += newData.length;

            newFrame.setPayload(newData);

            inboundBinaryFrames.addElement(newFrame);
        }

    }

    private void retryConnection() {
        PririRaLog.i(StringPair.decode(""), CryptoUtil2.unscramble("") + failureCount);

        if (failureCount >= maxFailures) {
            reconnect();

            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
        } else {
            if (mode.equals(StringPair.decode(""))) {
                sendCommand(RequestType.TEXT_KEEP_ALIVE);
            } else {
                sendCommand(RequestType.BINARY_KEEP_ALIVE);
            }

            failureCount++;
        }
    }

    private void sendCommand(RequestType reqType, boolean needToken, String resultCode) {
        if ((socket.isClosed() == true) || (socket.isOutputShutdown() == true)) {
            reconnect();
            return;
        }

        String requestId = timestamp();
        String message = null;

        if (mode.equals(CryptoUtil2.unscramble(""))) {
            if (needToken) {
                callHandler.setToken(requestId);

                if (reqType == RequestType.TEXT_CONNECT) {
                    if (!StringUtils.isEmpty(deviceId)) {
                        callHandler.setNonce(deviceId);
                    }

                    if (!StringUtils.isEmpty(altDeviceId)) {
                        callHandler.setSignKey(altDeviceId);
                    }
                }
            }

            message = callHandler.encodeRequest(reqType, needToken, resultCode);

            if ((message == null) || (message.length() == 0)) {

                return;
            }
        } else {
            if (needToken) {
                feedbackHandler.setSessionId(requestId);

                if (reqType == RequestType.BINARY_CONNECT) {
                    if (!StringUtils.isEmpty(deviceId)) {
                        feedbackHandler.setSecondaryId(deviceId);
                    }

                    if (!StringUtils.isEmpty(altDeviceId)) {
                        feedbackHandler.setExtraId(altDeviceId);
                    }
                }
            }

            message = feedbackHandler.signRequest(reqType, needToken, resultCode);

            if ((message == null) || (message.length() == 0)) {
                PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
                return;
            }
        }

        try {
            if (needToken) {
                sentIds.addElement(requestId);
            }

            byte[] bytes = message.getBytes(StringPair.decode(""));
            outputStream.write(bytes);
            outputStream.flush();
        } catch (UnsupportedEncodingException exception) {
            PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));
            PririRaLog.printStackTrace(exception);
        } catch (IOException exception) {
            PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));
            PririRaLog.printStackTrace(exception);
            reconnect();
        } catch (Exception exception) {
            PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));
            PririRaLog.printStackTrace(exception);
            requestReconnect();
        }
    }

    private SSLSocketFactory createSslFactory() {
        try {
            if (sslContext != null) {
                return sslContext.getSocketFactory();
            }

            String password = null;

            try {
                int resId = ResourceUtil.getIdentifier(context, CryptoUtil2.unscramble(""), StringPair.decode(""));
                InputStream in = context.getResources().openRawResource(resId);

                byte[] data = new byte[32];
                int read = in.read(data);

                if (read <= 0) {
                    return null;
                }

                Cipher cipher = Cipher.getInstance(CryptoUtil2.unscramble(""));
                byte[] decoded = Base64.decode(data, Base64.DEFAULT);
                byte[] iv = new byte[16];
                byte[] key = StringPair.decode("").getBytes(StandardCharsets.UTF_8);

                System.arraycopy(key, 0, iv, 0, (key.length > 16 ? 16 : key.length));
                SecretKeySpec skeySpec = new SecretKeySpec(iv, CryptoUtil2.unscramble(""));

                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));

                byte[] original = cipher.doFinal(decoded);

                password = new String(original, StandardCharsets.UTF_8);
            } catch (Exception exception) {
                PririRaLog.printStackTrace(exception);

                if (context != null) {
                    PririRaLog.ExceptionErrorInfo(context, StringPair.decode("") + exception.getMessage());
                }

                return null;
            }

            if (StringUtils.isEmpty(password)) {

                return null;
            }

            KeyStore store = KeyStore.getInstance(CryptoUtil2.unscramble(""));
            int resId = ResourceUtil.getIdentifier(context, StringPair.decode(""), CryptoUtil2.unscramble(""));
            InputStream keyStoreStream = context.getResources().openRawResource(resId);

            char[] passwordChars = password.toCharArray();
            store.load(keyStoreStream, passwordChars);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(store, passwordChars);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(store);

            sslContext = javax.net.ssl.SSLContext.getInstance(StringPair.decode(""));
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, null);

            return sslContext.getSocketFactory();
        } catch (Exception exception) {
            sslContext = null;

            PririRaLog.i(CryptoUtil2.unscramble(""), StringPair.decode(""));
            PririRaLog.printStackTrace(exception);

            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, CryptoUtil2.unscramble("") + exception.getMessage());
            }
        }

        return null;
    }

    private Socket openSocket(boolean enableTls, String host, int port) {
        try {
            if (enableTls) {
                PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                SSLSocketFactory sslFactory = createSslFactory();
                if (sslFactory == null) {
                    PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                    return null;
                }

                SSLSocket sslSocket = (SSLSocket) sslFactory.createSocket();

                sslSocket.connect(new InetSocketAddress(host, port), 5000);
                sslSocket.setSoTimeout(5000);
                sslSocket.startHandshake();

                return sslSocket;
            } else {
                return new Socket(host, port);
            }
        } catch (UnknownHostException exception) {
            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
            PririRaLog.printStackTrace(exception);
        } catch (IOException exception) {
            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
            PririRaLog.printStackTrace(exception);
        } catch (Exception exception) {
            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
            PririRaLog.printStackTrace(exception);

            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, StringPair.decode("") + exception.getMessage());
            }
        }

        return null;
    }

    private void sendCommand(RequestType reqType) {
        sendCommand(reqType, true);
    }

    private void sendFeedback(String feedbackCode, String feedbackMessage) {
        RequestFeedbackData data = new RequestFeedbackData(context);

        data.setServiceClass(feedbackMessage);
        data.setFeedbackCode(feedbackCode);

        FeedbackReporter reporter = new FeedbackReporter(context, data, intent);

        reporter.sendFeedback();
    }

    private RequestType parseRequestType(String value) {
        if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.TEXT_CONNECT;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.TEXT_PUSH;
        } else if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.TEXT_DISCONNECT;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.TEXT_KEEP_ALIVE;
        } else if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.TEXT_RECONNECT;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.TEXT_CLOSE;
        } else if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.TEXT_NOTICE;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.TEXT_ALERT;
        } else if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.BINARY_CONNECT;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.BINARY_PUSH;
        } else if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.BINARY_DISCONNECT;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.BINARY_KEEP_ALIVE;
        } else if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.BINARY_RECONNECT;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.BINARY_CLOSE;
        } else if (value.equalsIgnoreCase(StringPair.decode(""))) {
            return RequestType.BINARY_NOTICE;
        } else if (value.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return RequestType.BINARY_ALERT;
        } else {
            return RequestType.NONE;
        }
    }

    private String timestamp() {
        SimpleDateFormat df = new SimpleDateFormat(StringPair.decode(""));

        return df.format(new Date());
    }

    private void sendCommand(RequestType reqType, boolean needToken) {
        sendCommand(reqType, needToken, CryptoUtil2.unscramble(""));
    }

    private void dispatchMessage(AppConfig message) {
        RequestType requestTp = parseRequestType(message.getRegion());
        String perm = message.getUrl();
        int conn = Integer.parseInt(message.getScheme());
        String resultCd = message.getVersion();

        if (!perm.equalsIgnoreCase(StringPair.decode(""))) {
            return;
        }

        if (conn > 5) {
            return;
        }

        String token = message.getToken();

        switch (requestTp) {
            case TEXT_CONNECT:
            case TEXT_RECONNECT:
                if((StringUtils.isEmpty(token)) || (!CryptoUtil2.unscramble("").equalsIgnoreCase(token))) {
                    PririRaLog.i(StringPair.decode(""), CryptoUtil2.unscramble(""));

                    state = ConnState.CLOSED;
                    return;
                }

                if (!resultCd.equalsIgnoreCase(StringPair.decode(""))) {
                    return;
                }

                if (consumeSentId(message.getChannel()) == false) {
                    return;
                }

                state = ConnState.CONNECTED;
                attemptCount = 0;

                if (requestTp == RequestType.TEXT_RECONNECT) {
                    break;
                }

                ServiceListener myListener = LauncherPririRa.getInstance().getServiceListener();
                if (myListener != null) {
                    myListener.notifyConnected();
                }

                sendFeedback(CryptoUtil2.unscramble(""), StringPair.decode(""));

                PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode("") + message);

                break;
            case TEXT_DISCONNECT:
                if (!resultCd.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
                    return;
                }

                if (consumeSentId(message.getChannel()) == false) {
                    return;
                }

                if (StringPair.decode("").equalsIgnoreCase(token)) {
                    state = ConnState.CLOSED;
                }

                break;
            case TEXT_KEEP_ALIVE:
                if (!resultCd.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
                    return;
                }

                if (consumeSentId(message.getChannel()) == false) {
                    return;
                }

                if (StringPair.decode("").equalsIgnoreCase(token)) {
                    failureCount = 0;
                }

                break;
            case TEXT_CLOSE:
                if (!resultCd.equalsIgnoreCase(StringPair.decode(""))) {
                    return;
                }

                callbackCode = 3;
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, null));

                callHandler.setToken(message.getChannel());
                callHandler.setNonce(message.getOwner());

                sendCommand(requestTp, false);
                state = ConnState.CLOSING;
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onCancel());

                break;
            case TEXT_PUSH:
                if (state != ConnState.CONNECTED) {
                    return;
                }

                if (!resultCd.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
                    return;
                }

                callbackCode = 2;

                ConfigHolder confHandler = new ConfigHolder();
                confHandler.setConfig(message);
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, confHandler));

                callHandler.setToken(message.getChannel());
                callHandler.setNonce(message.getOwner());

                sendCommand(requestTp, false);

                break;
            case TEXT_NOTICE:
                if (state != ConnState.CONNECTED) {
                    return;
                }

                if (!resultCd.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
                    return;
                }

                callbackCode = 5;

                ConfigHolder configHandler2 = new ConfigHolder();
                configHandler2.setConfig(message);
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, configHandler2));

                callHandler.setToken(message.getChannel());
                callHandler.setNonce(message.getOwner());

                sendCommand(requestTp, false);

                break;
            case TEXT_ALERT:
                if (state != ConnState.CONNECTED) {
                    return;
                }

                if (!resultCd.equalsIgnoreCase(StringPair.decode(""))) {
                    return;
                }

                callbackCode = 4;
                ConfigHolder configHandler = new ConfigHolder();
                configHandler.setConfig(message);
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, configHandler));

                callHandler.setToken(message.getChannel());
                callHandler.setNonce(message.getOwner());

                sendCommand(requestTp, false);

                break;

        }
    }

    private void dispatchBinaryMessage(BinaryMessage message) {
        RequestType reqType = parseRequestType(message.getType());
        String resultCode = message.getResult();
        int code = Integer.parseInt(message.getCount());
        String isError = message.getSubtype();

        if (StringUtils.isEmpty(resultCode)) {
            return;
        }

        if (StringUtils.isEmpty(isError)) {
            return;
        }

        if (!resultCode.equalsIgnoreCase(StringPair.decode("")) && !resultCode.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
            return;
        }

        if (code > 5) {
            return;
        }

        String signature = message.getDetail();

        switch (reqType) {
            case BINARY_CONNECT:
            case BINARY_RECONNECT:
                if(!StringPair.decode("").equalsIgnoreCase(signature)) {
                    PririRaLog.i(CryptoUtil2.unscramble(""), StringPair.decode(""));

                    state = ConnState.CLOSED;
                    return;
                }

                if (!isError.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
                    return;
                }

                if (consumeSentId(message.getSessionId()) == false) {
                    return;
                }

                state = ConnState.CONNECTED;
                attemptCount = 0;

                if (reqType == RequestType.BINARY_RECONNECT) {
                    break;
                }

                ServiceListener myListener = LauncherPririRa.getInstance().getServiceListener();
                if (myListener != null) {
                    PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

                    myListener.notifyConnected();
                }

                sendFeedback(StringPair.decode(""), CryptoUtil2.unscramble(""));

                PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble("") + message);

                session.setScale(message.getScale());
                session.setTitle(message.getTitle());
                session.setColor(message.getColor());
                session.setFontSize(message.getFontSize());
                session.setBoldFont(message.getBoldFont());
                session.setGravity(message.getGravity());

                break;
            case BINARY_DISCONNECT:
                if (!isError.equalsIgnoreCase(StringPair.decode(""))) {
                    return;
                }

                if (consumeSentId(message.getSessionId()) == false) {
                    return;
                }

                if (CryptoUtil2.unscramble("").equalsIgnoreCase(signature)) {
                    state = ConnState.CLOSED;
                }

                break;
            case BINARY_KEEP_ALIVE:
                if (!isError.equalsIgnoreCase(StringPair.decode(""))) {
                    return;
                }

                if (consumeSentId(message.getSessionId()) == false) {
                    return;
                }

                if (CryptoUtil2.unscramble("").equalsIgnoreCase(signature)) {
                    failureCount = 0;
                }

                break;
            case BINARY_CLOSE:
                if (!isError.equalsIgnoreCase(CryptoUtil2.unscramble(""))) {
                    return;
                }

                callbackCode = 2;
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, null));

                feedbackHandler.setSessionId(message.getSessionId());
                feedbackHandler.setSecondaryId(message.getSecondaryId());

                sendCommand(reqType, false);
                state = ConnState.CLOSING;
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onCancel());

                break;
            case BINARY_PUSH:
                if (state != ConnState.CONNECTED) {
                    return;
                }

                if (!isError.equalsIgnoreCase(StringPair.decode(""))) {
                    return;
                }

                callbackCode = 1;

                ComponentRegistry componentRegistry = new ComponentRegistry();
                componentRegistry.setTextStyle(this.session);
                componentRegistry.setMessage(message);
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, componentRegistry));

                feedbackHandler.setSessionId(message.getSessionId());
                feedbackHandler.setSecondaryId(message.getSecondaryId());

                sendCommand(reqType, false);

                break;

        }
    }

    private void initSession() {
        session = new TextStyle();

        processing = false;

        if (mode.equals(CryptoUtil2.unscramble(""))) {
            if (inboundFrames == null) {
                inboundFrames = new Vector<PacketFrame>();
            } else {
                inboundFrames.clear();
            }
        } else {
            if (inboundBinaryFrames == null) {
                inboundBinaryFrames = new Vector<BinaryPacketFrame>();
            } else {
                inboundBinaryFrames.clear();
            }
        }

        if (sentIds == null) {
            sentIds = new Vector<String>();
        } else {
            sentIds.clear();
        }

        SessionPrefs prefs = SessionPrefs.getInstance();
        prefs.init(context);

        boolean isSet = prefs.hasStoredSession();
        if (isSet == false) {
            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble("") + state.name());
            return;
        }

        ConfigStore config = ConfigStore.getInstance();
        config.init(context);

        maxFailures = config.getRetryCount();
        soTimeout = config.getReadTimeoutMillis();
        maxRetries = config.getMaxRetries();
        maxConnectAttempts = config.getBatchSize();
        retryDelay = config.getConnectTimeoutMillis();

        if (context != null) {
            int strResId = ResourceUtil.getIdentifier(context, StringPair.decode(""), CryptoUtil2.unscramble(""));
            int strResId2 = ResourceUtil.getIdentifier(context, StringPair.decode(""), CryptoUtil2.unscramble(""));

            sessionTitle = context.getResources().getString(strResId);
            fallbackTitle = context.getResources().getString(strResId2);
        }

        state = ConnState.STARTING;

        if (mode.equals(StringPair.decode(""))) {
            callHandler = new ServiceRequestBuilder(context, prefs, token);
        } else {
            feedbackHandler = new SignedRequestBuilder(context, prefs, token, clientId);
        }

        PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode("") + state.name());
    }

    private void notifyFailure(String message) {
        if (StringUtils.isEmpty(message)) {
            PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));
            return;
        }

        if (mode.equals(CryptoUtil2.unscramble(""))) {
            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

            callbackCode = 3;
        } else {
            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));

            callbackCode = 2;
        }

        if (mode != null) {
            new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, message, null));
        }
    }

    public void requestReconnect() {
        PririRaLog.i(CryptoUtil2.unscramble(""), StringPair.decode(""));

        if (socket == null) {
            return;
        }

        if ((!socket.isInputShutdown()) && (!socket.isClosed())) {
            if (state != ConnState.CONNECTED) {
                return;
            }

            callbackCode = 3;
            if (mode != null) {
                new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onResult(callbackCode, null, null));
            }

            state = ConnState.CLOSING;
            reconnectPending = true;
            new Handler(Looper.getMainLooper()).post(() -> SocketSession.this.listener.onCancel());

            return;
        }
    }

    private void reconnect() {
        PririRaLog.i(CryptoUtil2.unscramble(""), StringPair.decode("") + state.name());

        if ((state == ConnState.CLOSING) || (state == ConnState.CLOSED)) {
            return;
        }

        attemptCount = 0;

        while (attemptCount < maxConnectAttempts) {
            if (connect(true) == true) {
                state = ConnState.RECONNECTING;

                PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));

                return;
            }

            attemptCount++;
        }

        state = ConnState.CLOSED;

        PririRaLog.i(CryptoUtil2.unscramble(""), StringPair.decode(""));

        notifyFailure(fallbackTitle);
    }

    private boolean connect(boolean needToInit) {
        PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode("") + needToInit + CryptoUtil2.unscramble("") + attemptCount);

        if (attemptCount >= maxConnectAttempts) {
            state = ConnState.FAILED;
            return false;
        }

        PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble("") + host + StringPair.decode("") + port);

        try {
            if (needToInit) {
                failureCount = 0;

                if (mode.equals(CryptoUtil2.unscramble(""))) {
                    if (inboundFrames != null) {
                        inboundFrames.clear();
                    }
                } else {
                    if (inboundBinaryFrames != null) {
                        inboundBinaryFrames.clear();
                    }
                }

                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }

                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }

                if (socket != null) {
                    socket.close();
                    socket = null;
                }

                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                    PririRaLog.printStackTrace(e);

                    return false;
                }
            }

            socket = openSocket(true, host, port);
            if (socket == null) {
                state = ConnState.FAILED;

                return false;
            }


            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble("") + socket.isConnected());
            if (socket.isConnected() == false) {
                inputStream = null;
                outputStream = null;
                attemptCount++;
                state = ConnState.FAILED;
                return false;
            }

            socket.setSoTimeout(soTimeout);
            socket.setTcpNoDelay(true);

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            if ((inputStream == null) || (outputStream == null)) {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }

                return false;
            }
        } catch (IOException exception) {
            PririRaLog.d(StringPair.decode(""), CryptoUtil2.unscramble(""));
            PririRaLog.printStackTrace(exception);
            attemptCount++;

            state = ConnState.FAILED;
            return false;
        } catch (Exception exception) {
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, StringPair.decode("") + exception.getMessage());
            }

            return false;
        }

        return true;
    }

    private boolean consumeSentId(String id) {
        if ((id == null) || (id.length() == 0)) {
            return false;
        }

        int size = sentIds.size();

        if (size == 0) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            String SentId = (String) sentIds.get(i);

            if (id.equals(SentId)) {
                sentIds.remove(i);

                PririRaLog.d(CryptoUtil2.unscramble(""), StringPair.decode(""));

                return true;
            }
        }

        return false;
    }

    public void cancel() {
        stopped = true;
    }
}
