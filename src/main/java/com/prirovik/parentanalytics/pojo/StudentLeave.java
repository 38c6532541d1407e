/*
 * Holds one leave application for a student: ids, start, end and absent dates, reason, application
 * date, approver id and remark, and status. Values are stored and returned unchanged through
 * getter/setter pairs. Nothing checks that the dates are in order or that the status agrees with
 * the approver fields.
 */
package com.prirovik.parentanalytics.pojo;

public class StudentLeave {
	/**
	 * The three int fields (stuId, applicationNo, approverId) default to 0 when unset, so 0 cannot
	 * be told apart from "not given".
	 */
	private int stuId;
	private int applicationNo;
	/**
	 * All dates are strings in the caller's format, so a leaveStart later than leaveEnd is
	 * accepted as is.
	 */
	private String leaveStart;
	private String leaveAbsentDate;
	private String leaveEnd;
	private String leaveReason;
	private String applicationDate;
	private String approverRemark;
	private int approverId;
	private String status;

	public String getLeaveAbsentDate() {
		return leaveAbsentDate;
	}

	public void setLeaveAbsentDate(String leaveAbsentDate) {
		this.leaveAbsentDate = leaveAbsentDate;
	}

	public int getStuId() {
		return stuId;
	}

	public void setStuId(int stuId) {
		this.stuId = stuId;
	}

	public String getLeaveStart() {
		return leaveStart;
	}

	public void setLeaveStart(String leaveStart) {
		this.leaveStart = leaveStart;
	}

	public String getApplicationDate() {
		return applicationDate;
	}

	public void setApplicationDate(String applicationDate) {
		this.applicationDate = applicationDate;
	}

	public String getApproverRemark() {
		return approverRemark;
	}

	public void setApproverRemark(String approverRemark) {
		this.approverRemark = approverRemark;
	}

	public int getApproverId() {
		return approverId;
	}

	public void setApproverId(int approverId) {
		this.approverId = approverId;
	}

	public String getLeaveReason() {
		return leaveReason;
	}

	public void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}

	public String getLeaveEnd() {
		return leaveEnd;
	}

	public void setLeaveEnd(String leaveEnd) {
		this.leaveEnd = leaveEnd;
	}

	public int getApplicationNo() {
		return applicationNo;
	}

	public void setApplicationNo(int applicationNo) {
		this.applicationNo = applicationNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
