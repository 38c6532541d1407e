package com.prirovik.parentanalytics.pojo;

/**
 * One payment part offered for the chosen fees. A spinner shows it through toString().
 */
public class PaymentPart {
	private String partLabel;
	private int partId;

	@Override
	public String toString() {
		return partLabel;
	}

	public String getPartLabel() {
		return partLabel;
	}

	public void setPartLabel(String partLabel) {
		this.partLabel = partLabel;
	}

	public int getPartId() {
		return partId;
	}

	public void setPartId(int partId) {
		this.partId = partId;
	}
}
