/*
 * Holds one fee payment record with getters and setters: three integer ids, an integer receipt
 * number, the fee date as text, an integer total paid, and the payment mode, no and bankName text
 * fields.
 */
package com.prirovik.parentanalytics.pojo;

public class FeeTransactionDetails {
    private int asfId;
    private int safId;
    private int sftId;
    /**
     * receiptNo and totalPaid are ints, unlike the string amounts in FeeTransaction. They
     * therefore hold only whole values, default to 0 when unset, and cannot store a fractional
     * amount.
     */
    private int receiptNo;
    private String feesDate;
    private int totalPaid;
    private String payMode;
    /**
     * Kept as text under the name no; it is set and read like bankName and is not interpreted
     * here.
     */
    private String no;
    private String bankName;

    public int getAsfId() {
        return asfId;
    }

    public void setAsfId(int asfId) {
        this.asfId = asfId;
    }

    public int getSafId() {
        return safId;
    }

    public void setSafId(int safId) {
        this.safId = safId;
    }

    public int getSftId() {
        return sftId;
    }

    public void setSftId(int sftId) {
        this.sftId = sftId;
    }

    public int getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(int receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getFeesDate() {
        return feesDate;
    }

    public void setFeesDate(String feesDate) {
        this.feesDate = feesDate;
    }

    public int getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(int totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
