/*
 * Holds one visitor meeting request: numeric visId, meeting date-time, purpose, approval status,
 * who it was requested to, and the requesting time.
 */
package com.prirovik.parentanalytics.pojo;

public class VisitorDetails {
	private int visId;
	/**
	 * Both times are strings in the caller's format, and nothing here parses or checks them.
	 */
	private String meetingDateTime;
	private String meetingPurpose;
	/**
	 * appStatus is free text, with no fixed set of values enforced.
	 */
	private String appStatus;
	private String requestedTo;
	private String visRequestingTime;
	
	public String getVisRequestingTime() {
		return visRequestingTime;
	}
	public void setVisRequestingTime(String visRequestingTime) {
		this.visRequestingTime = visRequestingTime;
	}
	public int getVisId() {
		return visId;
	}
	public void setVisId(int visId) {
		this.visId = visId;
	}
	public String getRequestedTo() {
		return requestedTo;
	}
	public void setRequestedTo(String requestedTo) {
		this.requestedTo = requestedTo;
	}
	public String getMeetingDateTime() {
		return meetingDateTime;
	}
	public void setMeetingDateTime(String meetingDateTime) {
		this.meetingDateTime = meetingDateTime;
	}
	public String getMeetingPurpose() {
		return meetingPurpose;
	}
	public void setMeetingPurpose(String meetingPurpose) {
		this.meetingPurpose = meetingPurpose;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
}
