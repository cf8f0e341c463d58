/*
 * Parameter error reported with the fixed code 257, keeping a second detail string alongside the
 * first.
 */
package com.pelrofen.tianshu.error;

public class TianshuParamException extends TianshuException {
	private String detail2;
	
    public TianshuParamException(String detail, String detail2) {
        super(257, detail);
		this.detail2 = detail2;
    }
}
