/*
 * Exception with an optional string code that can be set after construction; the no-arg and
 * message-only constructors leave the code null.
 */
package bankpay;

public class ResultException extends Exception
{
	private String code;
	public static final long versionId = 1l;

	public ResultException()
	{
		super();
	}

	public void setCode(String code)
	{
		this.code = code;

	}

	public String getCode()
	{
		return this.code;

	}

	public ResultException(String code, String message)
	{
		super(message);

		this.code = code;

	}

	public ResultException(String message)
	{
		super(message);

	}
}
