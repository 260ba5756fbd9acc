/*
 * Success callback for a pay request. It sets fixed code and message values on the shared
 * Response, then passes it to the BankPay instance's response listener when one is registered; the
 * detail message keeps whatever value it had.
 */
package bankpay;

import kr.or.alvivik.api.bankpay.BankPay;
import kr.or.alvivik.api.bankpay.net.data.Response;

public class SuccessResponseListener implements PayClient.OnReceiveSuccessListner{

    public final BankPay pay;
    public final Response response;

    @Override
    public void OnReceiveSuccessListner() {
        // code/message 세팅
        response.setCode(Utils2.decodeString(""));
        response.setMessage(Utils2.decodeString(""));
        // 콜백 호출
        if (BankPay.getResponseListener(pay) != null) {
            BankPay.getResponseListener(pay).OnResponseListner(response);
        }
    }

    public SuccessResponseListener(BankPay pay, Response response) {
        this.pay = pay;
        this.response = response;
    }
}
