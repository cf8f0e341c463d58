/*
 * Checked exception with an optional message and no fields of its own.
 */
package com.pelrofen.inappbilling.error;

public class BillingException extends Exception {
    public BillingException() { super(); }
    public BillingException(String message) { super(message); }
}
