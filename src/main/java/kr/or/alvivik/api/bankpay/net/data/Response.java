package kr.or.alvivik.api.bankpay.net.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BankPay 서버 응답: 결과 코드, 메시지, 상세 메시지와 응답 항목들.
 */
public class Response {
    private String code;
    private String message;
    private String detailMessage;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public void putAll(Map<String, Object> map) {
        values.putAll(map);
    }

    public Map<String, Object> getAll() {
        return values;
    }
}
