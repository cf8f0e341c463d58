/*
 * Holds the request id used when a billing response bundle carries none.
 */
package com.pelrofen.inappbilling;

public class BillingConstants {
	public static long DEFAULT_REQUEST_ID = -1;
}
