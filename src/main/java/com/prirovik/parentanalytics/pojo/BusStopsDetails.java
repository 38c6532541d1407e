/*
 * Holds one stop's name, coordinates, gpl id and route id, set and read through plain accessors
 * with no validation.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * A bus stop from geoplace/fetchGeoplaceLatLng. lat and lng stay 0 when the reply leaves them blank.
 */
public class BusStopsDetails {
    private String gplName;
    private double lat, lng;
    /**
     * Primitive ints, so an id that was never set reads as 0 rather than null.
     */
    private int gplId, routeId;

    public String getGplName() {
        return gplName;
    }

    public void setGplName(String gplName) {
        this.gplName = gplName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getGplId() {
        return gplId;
    }

    public void setGplId(int gplId) {
        this.gplId = gplId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }
}
