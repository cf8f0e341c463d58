/*
 * Exception type carrying a caller-given code and detail, adding nothing to TianshuException.
 */
package com.pelrofen.tianshu.error;

public class TianshuCodeException extends TianshuException {
    public TianshuCodeException(int code, String detail) {
        super(code, detail);
    }
}
