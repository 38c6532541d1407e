/*
 * Holds one payable fee part as five Strings: name, total applicable, paid till date, pending and
 * current payment. Amounts stay text, so any sum needs parsing first, and pending is stored as
 * given rather than derived from the total and paid values.
 */
package com.prirovik.parentanalytics.pojo;

public class PayableFeeParts {
    private String feeName, totalApplicable, paidTillDate, pending, curPayment;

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

    public String getCurPayment() {
        return curPayment;
    }

    public void setCurPayment(String curPayment) {
        this.curPayment = curPayment;
    }
}
