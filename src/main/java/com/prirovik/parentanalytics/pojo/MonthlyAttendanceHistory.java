/*
 * Carries one month's attendance figures as strings, filled only through three setters; the class
 * declares no getters, and no count is parsed or checked here.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * Present and working day counts of one month.
 */
public class MonthlyAttendanceHistory {
	private String monthName;
	private String presentCount;
	private String workingCount;

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public void setPresentCount(String presentCount) {
		this.presentCount = presentCount;
	}

	public void setWorkingCount(String workingCount) {
		this.workingCount = workingCount;
	}
}
