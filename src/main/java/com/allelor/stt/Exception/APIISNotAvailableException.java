package com.allelor.stt.Exception;

/**
 * @brief AllelorSTTEngine API is not available.
 * @ingroup Exception
 */
public class APIISNotAvailableException extends Exception{
	private static final long serialVersionUID = 2182491608372231254L;
	/**
	 * Predefined error codes. The constructors accept any int, so errorCode is not limited to
	 * these two.
	 */
	public final static int JNILIBRARY_IS_NOT_LOADED = -100;
	public final static int JNILIBRARY_INI_ERROR = -1000;
	/**
	 * Error code of the exception. 
	 */
	public final int errorCode;
	
	/**
	 * @return Error code of the exception.
	 */
	public int getErrorCode(){
		return errorCode;
	}
	
	/**
	 * Only the error code is set here; the message and cause stay null.
	 */
	public APIISNotAvailableException(int errorCode) {
		this.errorCode = errorCode;
	}

	public APIISNotAvailableException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public APIISNotAvailableException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
	}

	public APIISNotAvailableException(int errorCode, Exception exception) {
		super(exception);
		this.errorCode = errorCode;
	}

	
}
