/*
 * Checked exception with an optional integer code, which is -1 when no code is given, and a
 * message that getMessage returns instead of the one Exception builds.
 */
package bankpay;

public class ApiException extends Exception
{

	private static final long serialVersionUID = 1686750003912749198L;

	private int code = -1;
	private String message = null;

	public ApiException(String message)
	{
		this.message = message;
	}
	
	public ApiException(String message, Throwable e)
	{
		// super(e) sets the cause, and Exception would derive its own message from that cause, but
		// the overridden getMessage returns the stored message instead.
		super(e);
		this.message = message;
	}
	
	public ApiException(int code, String message, Throwable e)
	{
		super(e);
		this.code = code;
		this.message = message;
	}
	
	public int getCode() {
		return code;
	}

	public ApiException(int code, String message)
	{
		this.code = code;
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
