/*
 * Holds a location read from user info: coordinates, accuracy, a time and an auth type that
 * defaults to "public"; only setters exist, and any value not set stays 0.
 */
package com.pelrofen.api;

public class GeoLocation {
    private String authType = "public";
    private long time = 0;
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    private double altitude = 0.0d;
    private double accuracy = 0.0d;

    /**
     * A null argument replaces the default, as when the parser finds no auth attribute.
     */
    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

}
