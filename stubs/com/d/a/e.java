// Stands in for the Facebook Android SDK's error (obfuscated as com.d.a.e) that d.a(e) reports.
package com.d.a;

public class e extends RuntimeException {
    public e(String message) {
        super(message);
    }
}
