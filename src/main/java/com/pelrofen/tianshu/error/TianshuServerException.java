/*
 * Server error carrying a caller-given code and detail, plus an extra integer that getExtra
 * returns.
 */
package com.pelrofen.tianshu.error;

public class TianshuServerException extends TianshuException {
	private int extra;
	
    public TianshuServerException(int code, String detail, int extra) {
        super(code, detail);
		this.extra = extra;
    }
	
	public int getExtra() {
		return extra;
	}
}
