/*
 * Checked exception that carries an integer error code along with the usual message and cause. The
 * code is fixed when the exception is built and is read back through getErrorCode; each
 * constructor pairs it with one superclass constructor form.
 */
package com.allelor.stt.Exception;

/**
 * @brief License error. 
 * 
 * @ingroup Exception
 */
public class LicenseCheckFailException extends Exception{
	private static final long serialVersionUID = -8206483586600522786L;
	/**
	 * Error code of the exception.
	 */
	final int code;
	
	public LicenseCheckFailException(int code) {
		this.code = code;
	}

	public LicenseCheckFailException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public LicenseCheckFailException(int code, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.code = code;
	}

	/**
	 * The given exception becomes the cause, and Throwable then uses the cause's toString() as
	 * this exception's message.
	 */
	public LicenseCheckFailException(int code, Exception exception) {
		super(exception);
		this.code = code;
	}

	/**
	 * @return Error code of LicenseCheckFailException.
	 */
	public int getErrorCode() {
		return code;
	}
}
