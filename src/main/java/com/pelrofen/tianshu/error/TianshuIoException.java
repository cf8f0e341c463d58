/*
 * Wraps an I/O failure and its cause under the fixed code -105.
 */
package com.pelrofen.tianshu.error;

public class TianshuIoException extends TianshuException {
    public TianshuIoException(String detail, Throwable t) {
        super(-105, detail, t);
    }
}
