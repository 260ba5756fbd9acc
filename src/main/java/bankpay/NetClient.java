package bankpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 통신을 담당하는 클래스
 * 싱글톤패턴으로 생성자 private
 */
public class NetClient {
    private static final NetClient INSTANCE = new NetClient();

    // connection timeout
    private final int connectTimeout = 45 * 1000;
    // socket timeout
    private final int socketTimeout = 45 * 1000;

    // result
    private OnNetResponseListner listener = null;
    private Handler handler = null;
    private HttpClient httpClient = null;


    /**
     * 서버 응답 받을 콜백
     *
     */
    public interface OnNetResponseListner {
        void OnNetResponseListner(Bundle bundles);
    }

    /**
     * 생성자
     */
    private NetClient() {
        // handler
        handler = new ResponseHandler(this, Looper.getMainLooper());
        // httpClient 생성
        httpClient = createHttpClient();
    }

    public static NetClient getInstance() {
        return INSTANCE;
    }

    /**
     * 서버 요청
     *
     * @param url 서버 주소
     * @param requestListner 서버 응답 콜백
     */
    public void request(String url, OnNetResponseListner requestListner) {
        // 리스너 등록
        this.listener = requestListner;
        // param 생성
        HashMap<String, String> params = new HashMap<>();
        // task 실행
        new HttpPostTask().start2(handler, httpClient, url, params);
    }

    /**
     * 요청 data 를 포함한 서버 요청
     * @param url 서버 주소
     * @param params 요청 data
     * @param requestListner 서버 응답 콜백
     */
    public void requestWithParams(String url, HashMap<String, String> params,
                                  OnNetResponseListner requestListner) {
        // 리스너 등록
        this.listener = requestListner;
        // task 실행
        new HttpPostTask().start2(handler, httpClient, url, params);
    }

    private HttpParams createHttpParams() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);

        return params;
    }
    public DefaultHttpClient createHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient(createHttpParams());

        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();

        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
    }

    public static OnNetResponseListner getListener( NetClient client ) {
        return client.listener;
    }



}
