/*
 * Carries one stop's latLng, gplName and time as three strings behind plain getters and setters.
 */
package com.prirovik.parentanalytics.pojo;

public class RouteStopsDetails {
	/**
	 * latLng is a single string, and splitting it into coordinates is left to the caller.
	 */
	private String latLng;
	private String gplName;
	private String time;
	public String getLatLng() {
		return latLng;
	}
	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}
	public String getGplName() {
		return gplName;
	}
	public void setGplName(String gplName) {
		this.gplName = gplName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
