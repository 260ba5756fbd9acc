/*
 * Connects NetClient's response callback to one BankPay instance: each response Bundle is passed
 * to BankPay.onNetResponse together with the stored pay object.
 */
package bankpay;

import android.os.Bundle;

import kr.or.alvivik.api.bankpay.BankPay;

public class BankPayNetListener implements NetClient.OnNetResponseListner{

    public final BankPay pay;

    public BankPayNetListener(BankPay pay) {
        this.pay = pay;
    }

    @Override
    public void OnNetResponseListner(Bundle bundle) {
        BankPay.onNetResponse(pay, bundle);
    }
}
