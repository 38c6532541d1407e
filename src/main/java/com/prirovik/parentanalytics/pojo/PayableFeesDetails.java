/*
 * Holds one payable fee as six Strings, the same fields as PayableFeeParts plus waived. Amounts
 * remain unparsed text, and pending is stored as set instead of being computed from total, paid
 * and waived, so any arithmetic on them converts each string first.
 */
package com.prirovik.parentanalytics.pojo;

public class PayableFeesDetails {
    private String feeName, totalApplicable, paidTillDate, pending, waived, curPayment;

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getTotalApplicable() {
        return totalApplicable;
    }

    public void setTotalApplicable(String totalApplicable) {
        this.totalApplicable = totalApplicable;
    }

    public String getPaidTillDate() {
        return paidTillDate;
    }

    public void setPaidTillDate(String paidTillDate) {
        this.paidTillDate = paidTillDate;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getWaived() {
        return waived;
    }

    public void setWaived(String waived) {
        this.waived = waived;
    }

    public String getCurPayment() {
        return curPayment;
    }

    public void setCurPayment(String curPayment) {
        this.curPayment = curPayment;
    }
}
