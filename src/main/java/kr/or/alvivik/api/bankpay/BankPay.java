package kr.or.alvivik.api.bankpay;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import bankpay.BankPayNetListener;
import bankpay.CommonUtil;
import bankpay.Constants;
import bankpay.Constants3;
import bankpay.FailResponseListener;
import bankpay.NetClient;
import bankpay.PayClient;
import bankpay.ResponseForwarder;
import bankpay.SuccessResponseListener;
import bankpay.Utils2;
import kr.or.alvivik.api.bankpay.net.data.Request;
import kr.or.alvivik.api.bankpay.net.data.Response;

/**
 * BankPay SDK 진입점. init 은 서버 인증서를 받아 암호 세션을 열고, send 는 요청을 세션으로 암호화해
 * 서버에 보낸 뒤 복호화한 응답을 리스너에 넘긴다.
 */
public class BankPay {

    public static boolean REAL = true;
    public static boolean DEBUG = false;

    /** Address of the BankPay server; request paths are resolved against it (system property "bankpay.server"). */
    public static String serverUrl = System.getProperty("bankpay.server", "");

    private static final BankPay INSTANCE = new BankPay();

    private static final String ERROR_CODE = "9999";

    private Context context;
    private OnResponseListner responseListener;

    /**
     * 응답 콜백
     */
    public interface OnResponseListner {
        void OnResponseListner(Response response);
    }

    private BankPay() {
    }

    public static BankPay getInstance() {
        return INSTANCE;
    }

    public String getBankCode() {
        return Constants3.bankCode;
    }

    public String getWalletVersion() {
        return String.valueOf(Constants.VERSION);
    }

    /**
     * 서버 인증서를 받아 암호 세션을 연다. 결과는 listener 로 전달된다.
     */
    public void init(Context context, String url, OnResponseListner listener) throws BankPayException {
        if (context == null || listener == null) {
            throw new BankPayException(ERROR_CODE, "BankPay init needs a context and a listener", "");
        }
        this.context = context;
        this.responseListener = listener;
        NetClient.getInstance().request(serverUrl + url, new ResponseForwarder(this));
    }

    /**
     * 요청을 세션으로 암호화하여 서버에 보낸다. 응답은 listener 로 전달된다.
     */
    public void send(Request request, OnResponseListner listener) throws BankPayException {
        String sealed = PayClient.getInstance().encrypt(request);
        this.responseListener = listener;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constants3.dataKey, sealed);
        NetClient.getInstance().requestWithParams(serverUrl + request.getUrl(), params, new BankPayNetListener(this));
    }

    /**
     * 환경 정보를 세션으로 암호화한 문자열
     */
    public String getEnvString(Map<String, Object> map) throws BankPayException {
        if (PayClient.getInstance().getSessionKey() == null) {
            throw new BankPayException(ERROR_CODE, "BankPay is not initialized", "");
        }
        return PayClient.getInstance().encryptKeepSession(CommonUtil.toJson(map));
    }

    public void close() throws BankPayException {
        PayClient.getInstance().closeSession();
    }

    public static OnResponseListner getResponseListener(BankPay pay) {
        return pay.responseListener;
    }

    /**
     * init 의 응답: 서버 인증서로 암호 세션을 연다.
     */
    public static void handleNetResponse(BankPay pay, Bundle bundle) {
        Response response = new Response();
        Object error = bundle.get(Utils2.decodeString(""));
        if (error instanceof BankPayException) {
            fail(pay, response, (BankPayException) error);
            return;
        }
        Object certData = bundle.get(Utils2.decodeString(""));
        if (!(certData instanceof String)) {
            fail(pay, response, new BankPayException(ERROR_CODE, "No server certificate", ""));
            return;
        }
        PayClient.getInstance().requestAsync((String) certData, new SuccessResponseListener(pay, response),
                new FailResponseListener(pay, response));
    }

    /**
     * send 의 응답: 복호화하여 응답 항목으로 넘긴다.
     */
    public static void onNetResponse(BankPay pay, Bundle bundle) {
        Response response = new Response();
        Object error = bundle.get(Utils2.decodeString(""));
        if (error instanceof BankPayException) {
            fail(pay, response, (BankPayException) error);
            return;
        }
        Object body = bundle.get(Utils2.decodeString(""));
        try {
            if (!(body instanceof String)) {
                throw new BankPayException(ERROR_CODE, "No response", "");
            }
            Map<String, Object> map = CommonUtil.fromJsonToMap(PayClient.getInstance().decrypt((String) body));
            response.putAll(map);
            response.setCode(String.valueOf(map.get(Constants3.resultKey)));
            response.setMessage(String.valueOf(map.get(Constants3.responseKey)));
        } catch (BankPayException e) {
            fail(pay, response, e);
            return;
        } catch (RuntimeException e) {
            fail(pay, response, new BankPayException(ERROR_CODE, "Unreadable response", CommonUtil.stackTraceToString(e)));
            return;
        }
        if (getResponseListener(pay) != null) {
            getResponseListener(pay).OnResponseListner(response);
        }
    }

    private static void fail(BankPay pay, Response response, BankPayException e) {
        new FailResponseListener(pay, response).OnReceiveFailListner(e.getCode(), e.getMessage(), e.getDetailMessage());
    }
}
