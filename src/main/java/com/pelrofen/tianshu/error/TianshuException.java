/*
 * Checked exception holding an integer code and a detail string, both formatted into its message,
 * with an optional cause.
 */
package com.pelrofen.tianshu.error;

public class TianshuException extends Exception {
    private int code;
    private String detail;

    public TianshuException(int code, String detail) {
        super("TianshuException (" + code + ", " + detail + ")");
        this.code = code;
        this.detail = detail;
    }

    public TianshuException(int code, String detail, Throwable t) {
        super("TianshuException (" + code + ", " + detail + ")", t);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String getMessage() {
        // Rebuilds the same text passed to super, so code 5 with detail "x" gives
        // "TianshuException (5, x)".
        return "TianshuException (" + code + ", " + detail + ")";
    }
}
