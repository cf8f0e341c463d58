/*
 * Checked exception that PurchaseVerifier catches around Base64.decode calls.
 */
package com.pelrofen.inappbilling.network;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
