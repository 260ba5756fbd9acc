/*
 * Runs one form-encoded HTTP POST on a new thread and reports the outcome to the main thread.
 * start2 stores the client, URL, parameters and target handler, then starts the thread. run calls
 * executePost, which sends the request and rejects statuses outside 200–399. It then records a
 * success header check and the response body in fields, and turns any failure into
 * BankPayException. The outcome travels as a Message (what 0 or -1) to the ResultHandler on the
 * main looper. The static getters expose the body, success flag and target handler to code holding
 * the task.
 */
package bankpay;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.or.alvivik.api.bankpay.BankPayException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostTask implements Runnable {
    /** 성공 코드 */
    private final int SUCCESS_CODE = 0;
    /** 실패 코드 */
    private final int FAILED_CODE = -1;

    /** http client */
    private HttpClient client;
    /** url */
    private String requestURL;
    /** param */
    private HashMap<String, String> params;
    /** handler */
    private Handler handler;
    /** ui handler */
    public Handler uiHandler;

    /** 성공 여부 */
    private boolean successYN;
    /** 결과값 */
    private String retValue;

    public HttpPostTask() {
        super();
        // Binding to the main looper at construction makes results arrive on the UI thread,
        // however the worker thread ends.
        uiHandler = new ResultHandler(this, Looper.getMainLooper());
    }

    /**
     * The last occurrence of the header is used when it repeats. A missing header or a null value
     * leaves the result false, and only an exact match counts as success.
     */
    private boolean checkSuccessHeader(HttpResponse response) {
        boolean retValue = false;
        // value를 가져온다
        Header h = response.getLastHeader(CommonUtil.reverseXor(""));
        if (h != null) {
            String data = h.getValue();

            if (data != null) {
                if (Utils2.decodeString("").equals(data)) {
                    retValue = true;
                }
            }
        }
        return retValue;
    }

    /**
     * post 수행 (실제)
     *
     * @throws BankPayException
     */
    private synchronized void executePost() throws BankPayException {
        try {
            // post 수행
            HttpPost httpPost = new HttpPost(this.requestURL);
            // header set
            httpPost.setHeader(CommonUtil.reverseXor(""), buildUserAgent());
            httpPost.setHeader(Utils2.decodeString(""), CommonUtil.reverseXor(""));
            // param set
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // Each parameter entry becomes one form field. A null params map throws
            // NullPointerException here, which the final catch turns into BankPayException.
            for (String key : params.keySet()) {
                postParams.add(new BasicNameValuePair(key, params.get(key)));
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, Utils2.decodeString(""));
            httpPost.setEntity(entity);

            // request
            HttpResponse response = client.execute(httpPost);

            // status check
            checkStatusCode(response);

            this.successYN = checkSuccessHeader(response);

            // get entity
            HttpEntity httpEntity = response.getEntity();

            // return
            if (httpEntity != null) {
                this.retValue = EntityUtils.toString(httpEntity, CommonUtil.reverseXor(""));
            }
        } catch (ClientProtocolException e) {
            throw new BankPayException(Utils2.decodeString(""), CommonUtil
                    .reverseXor(""),
                    CommonUtil.stackTraceToString(e));
        } catch (IOException e) {
            throw new BankPayException(Utils2.decodeString(""), CommonUtil.reverseXor(""),
                    CommonUtil.stackTraceToString(e));
        } catch (ResultException e) {
            // The ResultException code, which is the HTTP status, is joined with its message into
            // the new exception's message.
            throw new BankPayException(Utils2.decodeString(""),
                    new StringBuilder().append(e.getCode()).append(CommonUtil.reverseXor("")).append(e.getMessage())
                            .toString(),
                    CommonUtil.stackTraceToString(e));
        } catch (Exception e) {
            // This catch-all means run has only BankPayException to handle, including runtime
            // errors such as a null params map.
            throw new BankPayException(Utils2.decodeString(""), CommonUtil.reverseXor(""),
                    CommonUtil.stackTraceToString(e));
        }
    }

    /**
     * start
     *
     * @param targetHandler
     *            handler
     * @param httpClient
     *            httpClient
     * @param url
     *            url
     * @param params
     *            params
     */
    public void start2(Handler targetHandler, HttpClient httpClient, String url,
                       HashMap<String, String> params) {
        // 멤버 변수 세팅
        this.client = httpClient;
        this.requestURL = url;
        this.params = params;
        // 핸들러 세팅
        this.handler = targetHandler;
        // 수행
        new Thread(this).start();
    }

    /**
     * 스레드에 의해 수행되는 메소드
     */
    @Override
    public void run() {
        Handler uiHandler = this.uiHandler;

        // 처리
        if ((this.requestURL != null) && (this.client != null)) {
            // message 생성
            Message message = uiHandler.obtainMessage();

            try {
                // post 수행
                executePost();
                // 상태 세팅
                message.what = SUCCESS_CODE;
            } catch (BankPayException e) {
                // 상태 세팅
                message.what = FAILED_CODE;
                // On failure the exception rides in obj. On success obj stays null and the body is
                // read through getResponseBody.
                message.obj = e;
            }

            // message 전송
            uiHandler.sendMessage(message);
        }
    }

    /**
     * status code 를 체크
     *
     * @throws ResultException
     */
    private void checkStatusCode(HttpResponse response) throws ResultException {
        // STATUS CODE 확인
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();

        // Statuses from 200 to 399 pass: 302 passes, while 199 or 404 throw with the status as the
        // code.
        if ((statusCode < HttpURLConnection.HTTP_OK) || (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST)) {
            // 정상 처리가 되지 않은 것
            throw new ResultException(String.valueOf(statusCode), Utils2.decodeString(""));
        }
    }

    /**
     * Setter, Getter
     */
    public static Handler getHandler(HttpPostTask task) {
        return task.handler;
    }

    public static String getResponseBody(HttpPostTask task) {
        return task.retValue;
    }

    public static boolean isSuccess(HttpPostTask task) {
        return task.successYN;
    }

    /**
     * userAgent set
     */
    private String buildUserAgent() {
        // The agent string is assembled from fixed pieces, a system property, Build.MODEL and
        // Build.VERSION.RELEASE.
        StringBuffer ua = new StringBuffer();
        ua.append(CommonUtil.reverseXor("")).append(Utils2.decodeString("")).append(System.getProperty(CommonUtil.reverseXor("")))
                .append(Utils2.decodeString("")).append(CommonUtil.reverseXor("")).append(Build.MODEL)
                .append(Utils2.decodeString("")).append(CommonUtil.reverseXor("")).append(Utils2.decodeString("")).append(Build.VERSION.RELEASE)
                .append(CommonUtil.reverseXor("")).append(Utils2.decodeString(""));
        return ua.toString();
    }
}
