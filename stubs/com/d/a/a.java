// Stands in for the Facebook Android SDK's dialog error (obfuscated as com.d.a.a): a() is its
// error code, which the callers compare with -101 (the page could not load).
package com.d.a;

public class a extends Exception {
    private final int errorCode;

    public a(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int a() {
        return errorCode;
    }
}
