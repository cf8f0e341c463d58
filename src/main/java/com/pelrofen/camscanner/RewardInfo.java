/*
 * Plain holder for one reward entry's counters, with a debug toString that lists all four fields.
 */
package com.pelrofen.camscanner;

public class RewardInfo {
	String type;
	int max;
	int addStorage;
	int done;

	@Override
	public String toString() {
		return "RewardInfo [type=" + type + ", max=" + max + ", addStorage=" + addStorage
				+ ", done=" + done + "]";
	}
}
