/*
 * Holds one pen stroke's color, type, width and flat point array for the native drawing call, plus
 * codes for stroke types.
 */
package com.pelrofen.inkcore;

public class InkPenRecord {
    public int penColor;
    public int penType;
    public float penWidth;
    public int[] penRecords;
    public int recordSize;

    public static int OFFSET = 4;

	public class PenType {
        public static final int UNDEFINED = 0;
        public static final int NORMAL = 1;
        public static final int ERASER = 2;
        public static final int HIGH_LIGHTER = 3;
	}
}
