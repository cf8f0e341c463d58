/*
 * Response codes from the market billing service, looked up by ordinal, so the constant order must
 * follow the numbers beside them.
 */
package com.pelrofen.inappbilling;

public enum ResponseCode {
	RESULT_OK, // 0
	RESULT_USER_CANCELED, // 1
	RESULT_SERVICE_UNAVAILABLE, // 2
	RESULT_BILLING_UNAVAILABLE, // 3
	RESULT_ITEM_UNAVAILABLE, // 4
	RESULT_DEVELOPER_ERROR, // 5
	RESULT_ERROR; // 6

	// Converts from an ordinal value to the ResponseCode
	public static ResponseCode fromOrdinal(int ordinal) {
		ResponseCode[] values = ResponseCode.values();
		// Out-of-range values such as -1 or 7 become RESULT_ERROR instead of throwing.
		if (ordinal < 0 || ordinal >= values.length) {
			return RESULT_ERROR;
		}
		return values[ordinal];
	}
}
