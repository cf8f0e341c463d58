/*
 * Pairs a store response code with a readable message.
 */
package com.pelrofen.inappbilling.error;

/**
 * The outcome of a store billing call: a response code (0 is success) and its message.
 */
public class ErrorInfo {
    final int code;
    final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        // An empty or blank message is replaced by the code's name; otherwise the name is
        // appended. For example, code 3 with "Setup" gives "Setup (response: 3:Billing
        // Unavailable)".
        this.message = message == null || message.trim().length() == 0 ? describe(code) : message + " (response: " + describe(code) + ")";
    }

    static String describe(int code) {
        String[] names = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
        // Codes outside 0 to 8 read as unknown; for example, -1 gives "-1:Unknown Billing
        // Response".
        return code >= 0 && code < names.length ? code + ":" + names[code] : code + ":Unknown Billing Response";
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return code != 0;
    }
}
