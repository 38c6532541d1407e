/*
 * Describes one fee by its name and numeric asfId, plus a flag and a count limit for
 * activity-based use, with no validation.
 */
package com.prirovik.parentanalytics.pojo;

public class SeperateFees {
	private String asfName;
	private int asfId;
	private boolean activityBasedYn;
	private int maxActivities;
	
	/**
	 * Returns only asfName, so wherever the object is turned into text it shows just the name.
	 * This is null if the name was never set.
	 */
	@Override
	public String toString() {
		return asfName;
	}

	public String getAsfName() {
		return asfName;
	}

	public void setAsfName(String asfName) {
		this.asfName = asfName;
	}

	public int getAsfId() {
		return asfId;
	}

	public void setAsfId(int asfId) {
		this.asfId = asfId;
	}

	public boolean isActivityBasedYn() {
		return activityBasedYn;
	}

	public void setActivityBasedYn(boolean activityBasedYn) {
		this.activityBasedYn = activityBasedYn;
	}

	public int getMaxActivities() {
		return maxActivities;
	}

	public void setMaxActivities(int maxActivities) {
		this.maxActivities = maxActivities;
	}

}
