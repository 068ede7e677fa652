/*
 * Stores a latitude and longitude pair as BigDecimal values, built and replaced from either
 * decimal strings or doubles.
 */
package com.garnoro.gps.radar;

import java.math.BigDecimal;

/**
 * Holds a location defined by latitude and longitude coordinates.
 */
public class Locationgps {

    private BigDecimal latitude;
    private BigDecimal longitude;

    public Locationgps(String latitude, String longitude) {
        // String input keeps the written digits exactly and throws NumberFormatException when the
        // text is not a number.
        this.latitude = new BigDecimal(latitude);
        this.longitude = new BigDecimal(longitude);
    }

    public Locationgps(double latitude, double longitude) {
        // A double becomes its exact binary value, so 0.1 turns into
        // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
        this.latitude = new BigDecimal(latitude);
        this.longitude = new BigDecimal(longitude);
    }

    public BigDecimal getLatitude() {
        return this.latitude;
    }

    public BigDecimal getLongitude() {
        return this.longitude;
    }

    public void setLocation(String latitude, String longitude) {
        this.latitude = new BigDecimal(latitude);
        this.longitude = new BigDecimal(longitude);
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = new BigDecimal(latitude);
        this.longitude = new BigDecimal(longitude);
    }

}
