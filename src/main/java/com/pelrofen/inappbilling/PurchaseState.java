/*
 * Purchase states looked up by position, so constant order matters; fromOrdinal maps out-of-range
 * values to CANCELED, e.g. 7 gives CANCELED.
 */
package com.pelrofen.inappbilling;

public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED,
	EXPIRED;

	public static PurchaseState fromOrdinal(int ordinal) {
		PurchaseState[] values = PurchaseState.values();
		if (ordinal < 0 || ordinal >= values.length) {
			return CANCELED;
		}
		return values[ordinal];
	}
}
