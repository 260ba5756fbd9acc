/*
 * Passes each network response Bundle from NetClient to BankPay.handleNetResponse for the BankPay
 * instance given at construction.
 */
package bankpay;

import android.os.Bundle;

import kr.or.alvivik.api.bankpay.BankPay;

public class ResponseForwarder implements NetClient.OnNetResponseListner
{
	public final BankPay pay;
	
	public ResponseForwarder(BankPay pay)
	{
		this.pay = pay;
	}
	
	@Override
	public void OnNetResponseListner(Bundle data)
	{		
		BankPay.handleNetResponse(pay, data);
	}

}
