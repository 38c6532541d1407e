package com.prirovik.parentanalytics.pojo;

/**
 * One due that the pupil still owes: its name and amount.
 */
public class PendingDues {
	private String name;
	private String fee;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
