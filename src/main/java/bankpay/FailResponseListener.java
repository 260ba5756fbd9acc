/*
 * Failure callback for a pay request. It copies the received code, message and detail into the
 * shared Response object, then passes that Response to the BankPay instance's response listener
 * when one is registered.
 */
package bankpay;

import kr.or.alvivik.api.bankpay.BankPay;
import kr.or.alvivik.api.bankpay.net.data.Response;

public class FailResponseListener implements PayClient.OnReceiveFailListner{

    public final BankPay pay;
    public final Response response;

    @Override
    public void OnReceiveFailListner(String code, String message, String detail) {
        // code/message 세팅
        response.setCode(code);
        response.setMessage(message);
        response.setDetailMessage(detail);
        // 콜백 호출
        if (BankPay.getResponseListener(pay) != null) {
            BankPay.getResponseListener(pay).OnResponseListner(response);
        }
    }

    public FailResponseListener(BankPay pay, Response response) {
        this.pay = pay;
        this.response = response;
    }
}
