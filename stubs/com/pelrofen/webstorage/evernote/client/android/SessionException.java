// Stands in for the Evernote Android SDK's session exception.
package com.pelrofen.webstorage.evernote.client.android;

public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }
}
