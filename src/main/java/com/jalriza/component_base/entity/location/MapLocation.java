/*
 * Carries one address with its latitude and longitude as a fixed value: the constructor sets all
 * three fields and no setter changes them later.
 */
package com.jalriza.component_base.entity.location;

/**
 * A geocoded address: the address text and its coordinates.
 */
public class MapLocation {

    private String address;
    private double latitude;
    private double longitude;

    /**
     * The coordinates are not checked; whatever doubles the caller passes are returned unchanged
     * by the getters.
     */
    public MapLocation(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
