package com.prirovik.parentanalytics.pojo;

/**
 * One day of a pupil's attendance: its date (dd-MM-yyyy), description and status code.
 */
public class DailyAttendance {
	private String date;
	private String desc;
	private String status;

	public void setDate(String date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
