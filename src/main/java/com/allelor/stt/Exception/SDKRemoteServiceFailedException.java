package com.allelor.stt.Exception;

import android.util.AndroidRuntimeException;

/**
 * @brief SDK remote service failed. 
 * @ingroup Exception
 */
public class SDKRemoteServiceFailedException extends AndroidRuntimeException{
	private static final long serialVersionUID = -1919186246936613720L;
	/**
	 * Error code of the exception.
	 */
	public final int errorCode;
	
	/**
	 * Error code of the exception.
	 * @return Error code of SDKRemoteServiceFailedException.
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * This is unchecked because it extends AndroidRuntimeException, so callers are not forced to
	 * catch it. The error code travels with the usual message or cause.
	 */
	public SDKRemoteServiceFailedException(int errorCode) {
		this.errorCode = errorCode;
	}

	public SDKRemoteServiceFailedException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public SDKRemoteServiceFailedException(int errorCode, Exception exception) {
		super(exception);
		this.errorCode = errorCode;
	}
}
