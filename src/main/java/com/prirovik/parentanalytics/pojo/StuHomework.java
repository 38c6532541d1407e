/*
 * Holds one homework entry as fields set and read through getters and setters: subject,
 * description, numeric hwkId, assigned date, status and due date.
 */
package com.prirovik.parentanalytics.pojo;

public class StuHomework {
	private String subName;
	private String hwkDesc;
	/**
	 * Being an int, an id that was never set reads as 0 rather than null.
	 */
	private int hwkId;
	/**
	 * The assigned and due dates and the status are free text, and no format or allowed values are
	 * enforced here.
	 */
	private String hwkDateAssign;
	private String status;
	private String dueDate;
	
	public int getHwkId() {
		return hwkId;
	}
	public void setHwkId(int hwkId) {
		this.hwkId = hwkId;
	}

	public String getSubName() {
		return subName;
	}
	public void setSubName(String subName) {
		this.subName = subName;
	}
	public String getHwkDateAssign() {
		return hwkDateAssign;
	}
	public void setHwkDateAssign(String hwkDateAssign) {
		this.hwkDateAssign = hwkDateAssign;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getHwkDesc() {
		return hwkDesc;
	}
	public void setHwkDesc(String hwkDesc) {
		this.hwkDesc = hwkDesc;
	}
	public String getDueDate() {
		return dueDate;
	}
	
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	
}
