/*
 * Handler on a given Looper that turns an HttpPostTask result message into a Bundle and forwards
 * it to the task's own handler. A what of 0 marks success and adds the task's success flag and
 * response body; any other value marks failure and needs msg.obj to be a BankPayException.
 */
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
			bundle.putBoolean(CommonUtil.reverseXor(""), HttpPostTask.isSuccess(owner)); //$NON-NLS-1$
			bundle.putString(Utils2.decodeString(""), HttpPostTask.getResponseBody(owner)); //$NON-NLS-1$
		} else
		{
			// fail
			bundle.putBoolean(CommonUtil.reverseXor(""), false); //$NON-NLS-1$
			bundle.putParcelable(Utils2.decodeString(""), (BankPayException) msg.obj); //$NON-NLS-1$
		}

		// The forwarded message carries only the Bundle; what and obj from the incoming message
		// are not copied.
		Message newMsg = HttpPostTask.getHandler(owner).obtainMessage();
		newMsg.setData(bundle);
		HttpPostTask.getHandler(owner).sendMessage(newMsg);
	}
}
