/*
 * Checked exception that carries an ErrorInfo and takes its message from it.
 */
package com.pelrofen.inappbilling.error;

public class ResultException extends Exception {

	ErrorInfo error;
	
	public ResultException(ErrorInfo error) {
		this(error, null);
	}
	public ResultException(int errorCode, String customHint) {
		this(new ErrorInfo(errorCode, customHint));
	}
	/**
	 * Every other constructor ends here, so error is always set; the cause may be null.
	 */
	public ResultException(ErrorInfo error, Exception e) {
	    super(error.getMessage(), e);
		this.error = error;
	}
	public ResultException(int errorCode, String customHint, Exception e) {
		this(new ErrorInfo(errorCode, customHint), e);
	}
	
}
