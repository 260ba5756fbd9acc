package bankpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kr.or.alvivik.api.bankpay.BankPayException;

public class ResultHandler extends Handler
{
	public final HttpPostTask owner;

	public ResultHandler(HttpPostTask owner, Looper looper)
	{
		super(looper);

		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle bundle = new Bundle();

		if (msg.what == 0)
		{
			// success
			bundle.putBoolean(Utils2.decodeString(""), true); //$NON-NLS-1$
			bundle.putBoolean(CommonUtil2.reverseXor(""), owner.isSuccess()); //$NON-NLS-1$
			bundle.putString(Utils2.decodeString(""), owner.getResponseBody()); //$NON-NLS-1$
		} else
		{
			// fail
			bundle.putBoolean(CommonUtil2.reverseXor(""), false); //$NON-NLS-1$
			bundle.putParcelable(Utils2.decodeString(""), (BankPayException) msg.obj); //$NON-NLS-1$
		}

		Message newMsg = owner.getHandler().obtainMessage();
		newMsg.setData(bundle);
		owner.getHandler().sendMessage(newMsg);
	}
}
