/*
 * Holds a user's status text, personal message, version and location, as set by the user info
 * parser; version starts as "1.0" and becomes null when the parsed element has no version
 * attribute.
 */
package com.pelrofen.api;

public class UserStatus {
    private String version = "1.0";
    private String status;
    private String myWord;
    private GeoLocation location;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMyWord(String myWord) {
        this.myWord = myWord;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

}
