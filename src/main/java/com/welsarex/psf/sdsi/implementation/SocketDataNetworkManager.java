/*
 * Frames and sends JSON requests over a socket and turns the binary replies into callbacks on the
 * calling activity. requestData registers each request with SocketPacketManager to get a packet
 * id. On a background thread it then connects, wraps the JSON with setRequestHeader and
 * setRequestData, and sends it. Replies pass through getResponseData, which calls
 * getResponseHeader and then getResponseBody. These fill the packetId, serviceCode, resultCode and
 * resultMessage fields that the dispatch step then reads, and errors reach the UI thread through
 * showErrorMessage, handlingError and notifyHandlingError.
 */
package com.welsarex.psf.sdsi.implementation;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.socket.AsyncSocketNetwork;
import m.client.android.library.core.networks.socket.SocketPacketManager;
import m.client.android.library.core.utils.ByteUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

public class SocketDataNetworkManager extends AsyncSocketNetwork {

    /**
     * Set from bit 0x80 of the option byte in each reply header; true marks the reply as the last
     * packet.
     */
    private boolean lastPkt = false;
    private byte[] prebuffer;
    /**
     * Fixes the receive framing at a 5-byte head and a 2-byte tail, the same sizes that
     * getResponseHeader, getResponseBody and the sending thread use.
     */
    public SocketDataNetworkManager() {
        super();
        defaultValue = "";
        recvHeadLength = 5;
        recvTailLength = 2;
        commonLibHandler = CommonLibHandler.getInstance();
    }

    /**
     * Returns as soon as the worker thread starts; the reply arrives later through
     * getResponseData, and any exception before sending is reported with code 9997. A null
     * requestOptions is replaced with defaults so the indicator check and the logging never read
     * null.
     */
    @Override
    public synchronized void requestData(final String serviceCode, final DataHandler sendData, final String callBackFunctionName, final Object callerObject, NetReqOptions requestOptions) {
        final NetReqOptions reqOptions;
        final ProgressDialog progressDialog;
        if (requestOptions == null) {
            requestOptions = new NetReqOptions();
        }

        // With the indicator on, callerObject must be an AbstractActivity because of the unchecked
        // cast. A blank message swaps in a layout looked up by name, and the window gets a
        // transparent background.
        if (requestOptions.indicator) {
            String indicatorMsg = requestOptions.indicatorMsg;
            progressDialog = ProgressDialog.show((AbstractActivity) callerObject, "", indicatorMsg, true, requestOptions.cancelable);
            if (indicatorMsg.trim().equals("")) {
                progressDialog.setContentView(Utils.getDynamicID(commonLibHandler.getApplicationContext(), ContactData.decodeString(""), PrefUtil.decode("")));
            }
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        // Registering stores the callback name, options, dialog and caller under a new packet id.
        // That id is written into the request header and is later used to route the reply.
        final int packetId = SocketPacketManager.getInstance().putPacketInfo(serviceCode, requestOptions, callBackFunctionName, progressDialog, callerObject);
        this.packetId = packetId;
        reqOptions = requestOptions;
        Thread connThread = new Thread() {
            @Override
            public void run() {
                try {
                    PLog.i("", FidoManagerNative.decodeText((Object) ""));
                    PLog.i("", HttpConnections.decryptString((Object) "") + serviceCode + FidoManagerNative.decodeText((Object) "") + reqOptions.dummy
                            + HttpConnections.decryptString((Object) "") + reqOptions.encrypt
                            + FidoManagerNative.decodeText((Object) "") + reqOptions.indicator
                            + HttpConnections.decryptString((Object) "") + reqOptions.indicatorMsg
                            + FidoManagerNative.decodeText((Object) "") + packetId
                            + HttpConnections.decryptString((Object) ""));
                    PLog.i("", FidoManagerNative.decodeText((Object) ""));
                    // A false result ends the thread after logging, without going through the
                    // catch block or any error callback.
                    if (connect() == false) {
                        PLog.i("", HttpConnections.decryptString((Object) ""));
                        return;
                    }
                    // The converted JSON becomes the packet body, and its length goes into the
                    // header's length field.
                    DataHandler sendJSONData = SocketPacketManager.getInstance().convertRequestJsonToPacket(sendData.getAllString(), ENCODING, (byte) 0);
                    PLog.i("", FidoManagerNative.decodeText((Object) "") + sendJSONData.toString());
                    LinkedHashMap<String, Object> headInfo = SocketPacketManager.getInstance().getConvertedHeadInfo(sendData.getAllString());
                    // Matches the receive framing to the 5-byte head and 2-byte tail that
                    // getBodyLen, getResponseHeader and getResponseBody parse.
                    setRecvHeadLen(5);
                    setRecvTailLen(2);
                    DataHandler sendHeadData = setRequestHeader(serviceCode, packetId, headInfo, sendJSONData);
                    PLog.i("", HttpConnections.decryptString((Object) "") + sendHeadData.toString());
                    DataHandler sendBuffer = setRequestData(sendHeadData, sendJSONData, reqOptions);
                    PLog.i("", FidoManagerNative.decodeText((Object) "") + sendBuffer.toString());
                    sendRequest(sendBuffer);
                } catch (Exception e) {
                    Logger.getTraceLog(e);
                    // Packet info is removed only after showErrorMessage, because handlingError
                    // still needs the options registered under this packet id for its logging.
                    SocketPacketManager.getInstance().removeProgressDialog(packetId);
                    showErrorMessage(9997, Utils.getDynamicID(commonLibHandler.getApplicationContext(), HttpConnections.decryptString((Object) ""), FidoManagerNative.decodeText((Object) "")));
                    SocketPacketManager.getInstance().removePacketInfo(packetId);
                }
            }
        };
        connThread.start();
    }

    /**
     * Looks up the options of the current packetId and forwards them to notifyHandlingError for
     * the top activity. reqOptions is dereferenced here, so the packet must still be registered
     * when this runs.
     */
    @Override
    public void handlingError(int errCode, String errMsg) {
        NetReqOptions reqOptions = SocketPacketManager.getInstance().getNetworkOptions(packetId);
        System.out.println(ContactData.decodeString("") + packetId);
        System.out.println(PrefUtil.decode("") + reqOptions.targetServerName);
        AbstractActivity topActivity = (AbstractActivity) ActivityHistoryManager.getInstance().getTopActivity();
        notifyHandlingError(topActivity, ContactData.decodeString(""), errCode, errMsg, reqOptions);
    }

    /**
     * Turns a string resource id into text through the top activity. With no activity the message
     * stays empty, and since handlingError passes that same null activity, nothing is shown.
     */
    public void showErrorMessage(int errCode, int msgId) {
        AbstractActivity topActivity = (AbstractActivity) ActivityHistoryManager.getInstance().getTopActivity();
        String errMsg = "";
        if (topActivity != null) {
            errMsg = topActivity.getString(msgId);
        }
        handlingError(errCode, errMsg);
    }

    /**
     * Only logs when activity is null; otherwise the switch runs on the UI thread, because it
     * shows toasts and calls into the activity.
     */
    public synchronized void notifyHandlingError(final AbstractActivity activity, final String callBackFunctionName, final int errCode, final String errMsg, final NetReqOptions reqOptions) {
        PLog.i("", ContactData.decodeString("") + callBackFunctionName + PrefUtil.decode("") + errCode + ContactData.decodeString("") + errMsg + PrefUtil.decode(""));
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String errCodeStr = String.valueOf(errCode);
                    String errMessage = errMsg;
                    int errCodeStrInt = errCode;
                    switch (errCodeStrInt) {
                        // 404 always replaces the server text with the generic connection-error
                        // string.
                        case 404:
                            errMessage = activity.getString(R.string.mp_network_connection_error);
                            Toast.makeText(activity, errMessage, Toast.LENGTH_SHORT).show();
                            activity.handlingError(TARGET_SERVER, Const.decode(""), errCodeStr, errMessage, reqOptions);
                            break;
                        // 9996 and 9997 keep a non-empty message and otherwise fall back to the
                        // connection-error string; both show a toast.
                        case 9996:
                        case 9997:
                            if (errMessage == null || errMessage.equals("")) {
                                errMessage = activity.getString(R.string.mp_network_connection_error);
                            }
                            Toast.makeText(activity, errMessage, Toast.LENGTH_SHORT).show();
                            activity.handlingError(TARGET_SERVER, XCSImportCertificate.iIIiIIIIii(""), errCodeStr, errMessage, reqOptions);
                            break;
                        // Any other code passes the original message and the caller's callback
                        // name through, without a toast.
                        default:
                            activity.handlingError(TARGET_SERVER, callBackFunctionName, errCodeStr, errMsg, reqOptions);
                    }
                }
            });
        }
    }

    /**
     * Filled by getResponseBody from each reply and read by getResponseData right after it.
     * packetId is also written by requestData, so the instance tracks one packet at a time.
     */
    private String serviceCode;
    private String resultCode;
    private String resultMessage;
    private Integer packetId;
    private final int recvHeadLength, recvTailLength;
    private final String defaultValue;
    public CommonLibHandler commonLibHandler;

    /**
     * Reads the two length bytes after STX as unsigned, high byte first; head bytes 0x01 0x2C give
     * 1*256+44 = 300.
     */
    @Override
    public int getBodyLen(byte[] head) {
        int bodyLen = ByteUtils.toUnsignedChar(head[1]) * 256 + ByteUtils.toUnsignedChar(head[2]);
        return bodyLen;
    }

    /**
     * Writes STX, two length bytes and the bytes 0x04 and 0x20, then 106 more bytes from the 0x40
     * flag through RESERVED 03, assuming the packet id takes four bytes, for 111 bytes in all. The
     * length counts those 106 bytes plus the JSON body, so a 50-byte body gives 156, written as
     * 0x00 0x9C; the tail is not counted.
     */
    @Override
    public DataHandler setRequestHeader(String serviceCode, int packetId, Map<String, Object> headInfo, DataHandler sendJSONData) throws Exception {
        int headLen = 106;
        int bodyLen = headLen + sendJSONData.length();

        DataHandler dhRequestHeader = new DataHandler(111, ENCODING);

        dhRequestHeader.putByte((byte) 0x02); // STX
        // Each (byte) cast keeps only the low 8 bits, so the length must stay below 65536 to fit
        // the two bytes.
        dhRequestHeader.putByte((byte) (bodyLen / 256)); // BODY LEN HIGH
        dhRequestHeader.putByte((byte) (bodyLen % 256)); // BODY LEN LOW
        dhRequestHeader.putByte((byte) 0x04);
        dhRequestHeader.putByte((byte) 0x20);
        dhRequestHeader.putByte((byte) 0x40);
        dhRequestHeader.putInt(packetId); // PACKET ID

        // Fixed widths of 5, 6, 82, 2, 3 and 3 bytes; getResponseBody reads replies back with the
        // same widths.
        dhRequestHeader.putString(serviceCode, 5); // TRANSACTION ID
        dhRequestHeader.putString(ContactData.decodeString(""), 6); // ERROR CODE
        dhRequestHeader.putString(PrefUtil.decode(""), 82); // ERROR MESSAGE
        dhRequestHeader.putString(ContactData.decodeString(""), 2); // RESERVED 01
        dhRequestHeader.putString(PrefUtil.decode(""), 3); // RESERVED 02
        dhRequestHeader.putString(ContactData.decodeString(""), 3); // RESERVED 03

        // Rewinds so setRequestData copies the header from its first byte.
        dhRequestHeader.rewind();

        return dhRequestHeader;
    }

    /**
     * Concatenates header and body and appends a 2-byte tail of ETX and 0x20, so the capacity is
     * header plus body plus 2.
     */
    @Override
    public DataHandler setRequestData(DataHandler dhRequestHeader, DataHandler dhRequestBody, NetReqOptions reqOptions) throws Exception {
        int headLen = dhRequestHeader.length();
        int bodyLen = dhRequestBody.length();

        DataHandler dhRequestData = new DataHandler(headLen + bodyLen + 2, ENCODING);

        dhRequestData.putBytes(dhRequestHeader.getBytes(headLen));
        // An empty body is skipped, leaving only the header and the tail.
        if (bodyLen > 0) {
            dhRequestData.putBytes(dhRequestBody.getBytes(bodyLen));
        }

        dhRequestData.putByte((byte) 0x03); // ETX
        dhRequestData.putByte((byte) 0x20);

        // Rewinds so sendRequest reads the frame from its start.
        dhRequestData.rewind();

        return dhRequestData;
    }

    /**
     * Order matters here. getResponseHeader moves the read position past the 5-byte head.
     * getResponseBody then reads the body and sets packetId, serviceCode, resultCode and
     * resultMessage, which every lookup below relies on.
     */
    @Override
    public void getResponseData(DataHandler dhResponseData) {
        System.out.println(PrefUtil.decode("") + dhResponseData.toString());

        getResponseHeader(dhResponseData);

        DataHandler dhResponseBody = getResponseBody(dhResponseData);
        // Null comes from the 0x2a branch of getResponseBody, where the packet was already sent
        // back, so there is nothing to deliver.
        if (dhResponseBody == null) {
            return;
        }

        AbstractActivity callerObject = (AbstractActivity) SocketPacketManager.getInstance().getCallerObject(packetId);
        // Without a registered caller for this packet id, the reply is dropped.
        if (callerObject != null) {
            String callBackFunctionName = SocketPacketManager.getInstance().getCallBackFunctionName(packetId);
            NetReqOptions reqOptions = SocketPacketManager.getInstance().getNetworkOptions(packetId);
            SocketPacketManager.getInstance().removeProgressDialog(packetId);

            // A result code equal to the decoded success code is converted with the request's
            // receive template and delivered with status 1. A conversion exception is reported as
            // 9997 with the exception's message.
            if (resultCode.equals(ContactData.decodeString(""))) {
                String rtnValue = "";
                try {
                    rtnValue = SocketPacketManager.getInstance().convertReceivedPacketToJson(dhResponseBody, reqOptions.receiveDataTemplete, PrefUtil.decode(""));
                } catch (Exception e) {
                    Logger.getTraceLog(e);
                    int errCode = 9997;
                    String errMsg = e.getLocalizedMessage();
                    notifyHandlingError(callerObject, serviceCode, errCode, errMsg, reqOptions);
                    return;
                }
                callerObject.responseData(1, serviceCode, callBackFunctionName, rtnValue, reqOptions);
            } else {
                // A numeric code becomes the error code, and anything else gives 9997. For
                // example, "-00012" gives -12, while "12    " with trailing spaces fails the
                // pattern and gives 9997.
                int errCode = resultCode.matches("-?\\d+") ? Integer.valueOf(resultCode) : 9997;
                String errMsg = resultMessage;
                notifyHandlingError(callerObject, serviceCode, errCode, errMsg, reqOptions);
            }
            SocketPacketManager.getInstance().removePacketInfo(packetId);
        }
    }

    /**
     * Needs at least 5 bytes, otherwise it returns null and leaves the position alone. It skips
     * STX and the length, reads the option byte to set lastPkt, and skips the fifth byte, so the
     * position ends at the body; getResponseData calls it for these side effects.
     */
    @Override
    public DataHandler getResponseHeader(DataHandler dhResponseData) {
        DataHandler dhResponseHeader = null;

        if (dhResponseData.length() >= recvHeadLength) {
            dhResponseData.skip(1); // STX
            dhResponseData.skip(2); // BODY LEN

            byte option = dhResponseData.getByte();
            PLog.i("", ContactData.decodeString("") + ByteUtils.toHexString(option) + PrefUtil.decode("") +
                    ByteUtils.toHexString((byte) (option & 0x04)) + ContactData.decodeString(""));

            // Option 0x84 gives 0x84 & 0x80 = 0x80, so lastPkt is true; option 0x04 gives 0, so it
            // is false.
            int nOption = (option & 0x80);
            if (nOption == 0x80) {
                PLog.i("", PrefUtil.decode(""));
                lastPkt = true;
            } else {
                PLog.i("", ContactData.decodeString(""));
                lastPkt = false;
            }

            dhResponseData.skip(1);

            dhResponseHeader = new DataHandler(dhResponseData.getSubBytes(0, recvHeadLength));
        }

        return dhResponseHeader;
    }

    /**
     * The body is everything between the 5-byte head and the 2-byte tail, so a 163-byte reply
     * gives 163-5-2 = 156. Fields are read in the order setRequestHeader writes them: a flag byte,
     * the packet id, and 5, 6, 82 and 8 bytes of text and reserved space, leaving 156-106 = 50
     * payload bytes. The two tail bytes are never read.
     */
    @Override
    public DataHandler getResponseBody(DataHandler dhResponseData) {
        DataHandler dhResponseBody = null;
        byte[] data = null;

        int bodyLen = dhResponseData.length() - recvHeadLength - recvTailLength;

        if (dhResponseData.length() >= bodyLen) {
            try {
                // This byte sits where requests carry the 0x40 flag and is checked before the
                // packet id.
                byte chkNack = dhResponseData.getByte();

                // 0x2a: resend the received packet as it is
                if (chkNack == 0x2a) {
                    PLog.i("", PrefUtil.decode(""));
                    sendRequest(new DataHandler(dhResponseData.array()));
                    return null;
                }

                // Overwrites the shared packetId so getResponseData routes the reply to the
                // request that carries this id.
                packetId = dhResponseData.getInt(); // PACKET ID

                PLog.i("", ContactData.decodeString("") + packetId + PrefUtil.decode("") + dhResponseData.getPosition() + ContactData.decodeString(""));

                serviceCode = new String(dhResponseData.getBytes(5), ENCODING); // TRANSACTION ID
                PLog.i("", PrefUtil.decode("") + serviceCode + ContactData.decodeString(""));

                resultCode = new String(dhResponseData.getBytes(6), ENCODING); // ERROR CODE
                PLog.i("", PrefUtil.decode("") + resultCode + ContactData.decodeString(""));

                resultMessage = new String(dhResponseData.getBytes(82), ENCODING); // ERROR MESSAGE
                PLog.i("", PrefUtil.decode("") + resultMessage + ContactData.decodeString(""));

                dhResponseData.skip(2); // RESERVED 01
                dhResponseData.skip(3); // RESERVED 02
                dhResponseData.skip(3); // RESERVED 03

                // bodyLen - 106 strips the fixed fields just read, leaving only the payload.
                data = dhResponseData.getBytes(bodyLen - 106);
                PLog.i("", PrefUtil.decode("") + bodyLen + ContactData.decodeString("") + new String(data, ENCODING) + PrefUtil.decode(""));
            } catch (UnsupportedEncodingException e) {
                Logger.getTraceLog(e);
            }

            dhResponseBody = new DataHandler(data);
        }

        return dhResponseBody;
    }

    /**
     * Delegates to the base class's netDisconnect.
     */
    @Override
    public void disconnect() {
        super.netDisconnect();
    }

}
