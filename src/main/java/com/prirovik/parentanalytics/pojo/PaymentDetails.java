/*
 * Holds one fee summary row as five Strings: fee type, paid, waived and pending amounts, and a
 * status. Nothing is parsed or checked, so the amounts need converting before arithmetic, and
 * feesStatus is not derived from feesPending here.
 */
package com.prirovik.parentanalytics.pojo;

public class PaymentDetails {
    private String academicFeesType,feesPaid,waivedAmount,feesPending,feesStatus;

    public String getAcademicFeesType() {
        return academicFeesType;
    }

    public void setAcademicFeesType(String academicFeesType) {
        this.academicFeesType = academicFeesType;
    }

    public String getFeesPaid() {
        return feesPaid;
    }

    public void setFeesPaid(String feesPaid) {
        this.feesPaid = feesPaid;
    }

    public String getWaivedAmount() {
        return waivedAmount;
    }

    public void setWaivedAmount(String waivedAmount) {
        this.waivedAmount = waivedAmount;
    }

    public String getFeesPending() {
        return feesPending;
    }

    public void setFeesPending(String feesPending) {
        this.feesPending = feesPending;
    }

    public String getFeesStatus() {
        return feesStatus;
    }

    public void setFeesStatus(String feesStatus) {
        this.feesStatus = feesStatus;
    }
}
