/*
 * Error of unknown cause, reported with the fixed code -1 and a detail string.
 */
package com.pelrofen.tianshu.error;

public class TianshuUnknownException extends TianshuException {
    public TianshuUnknownException(String detail) {
        super(-1, detail);
    }
}
