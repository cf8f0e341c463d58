/*
 * Checked exception for capture failures, optionally wrapping a cause; StartPreviewRunnable
 * catches it to flag a failed preview.
 */
package com.pelrofen.camscanner;

@SuppressWarnings("serial")
public class CaptureException extends Exception {

	public CaptureException() {
		super ();
	}
	
	public CaptureException(Throwable ex) {
		super (ex);
	}
}
