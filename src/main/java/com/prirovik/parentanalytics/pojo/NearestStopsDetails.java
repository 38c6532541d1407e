/*
 * Plain bean for one stop near the device: coordinates, name, two integer ids and a distance. Each
 * field has a getter and setter that pass the value through without checks.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * A stop with its distance in metres from the device, saved with Gson under "STOPS"/"LIST".
 */
public class NearestStopsDetails {
    /**
     * Boxed Double, so distance stays null until set, while the primitive coordinates start at
     * 0.0.
     */
    private Double distance;
    private double lat, lng;
    private String stopName;
    /**
     * Both ids are primitives and read 0 when unset, which looks the same as a real id of 0.
     */
    private int gplId, routeId;

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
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

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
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
