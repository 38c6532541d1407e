/*
 * Holds a fee type with its paid, waived and pending amounts and a status, all as strings with
 * getters and setters.
 */
package com.prirovik.parentanalytics.pojo;

public class FeeDetails {
    private String feeType;
    /**
     * The amounts are stored as text. Nothing here parses them or checks that paid, waived and
     * pending add up to any total, and the status is not derived from them.
     */
    private String feesPaid;
    private String feesWaived;
    private String feesPending;
    private String feeStatus;

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getFeesPaid() {
        return feesPaid;
    }

    public void setFeesPaid(String feesPaid) {
        this.feesPaid = feesPaid;
    }

    public String getFeesWaived() {
        return feesWaived;
    }

    public void setFeesWaived(String feesWaived) {
        this.feesWaived = feesWaived;
    }

    public String getFeesPending() {
        return feesPending;
    }

    public void setFeesPending(String feesPending) {
        this.feesPending = feesPending;
    }

    public String getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(String feeStatus) {
        this.feeStatus = feeStatus;
    }
}
