/*
 * Holds one fee transaction line together with final totals, with every value stored as a String
 * behind plain getters and setters. Amounts and the transaction date are kept as text, so
 * arithmetic or date handling happens wherever these are read.
 */
package com.prirovik.parentanalytics.pojo;

public class FeeTransaction {
    private String recNumber;
    private String asfName;
    private String transDate;
    /**
     * Per-transaction amounts. They sit beside the final totals below, but this class does not add
     * them into those totals.
     */
    private String paid;
    private String pending;
    /**
     * pdBank and pdNumber are free text and stay null unless set.
     */
    private String pdBank;
    private String pdNumber;
    private String mode;
    /**
     * Set independently of paid and pending; nothing recomputes the three final totals when those
     * change.
     */
    private String finalTotalPaidCur;
    private String finalTotalPendingCur;
    private String finalTotalWaivedCur;

    public String getFinalTotalWaivedCur() {
        return finalTotalWaivedCur;
    }

    public void setFinalTotalWaivedCur(String finalTotalWaivedCur) {
        this.finalTotalWaivedCur = finalTotalWaivedCur;
    }

    public String getFinalTotalPaidCur() {
        return finalTotalPaidCur;
    }

    public void setFinalTotalPaidCur(String finalTotalPaidCur) {
        this.finalTotalPaidCur = finalTotalPaidCur;
    }

    public String getFinalTotalPendingCur() {
        return finalTotalPendingCur;
    }

    public void setFinalTotalPendingCur(String finalTotalPendingCur) {
        this.finalTotalPendingCur = finalTotalPendingCur;
    }

    public String getRecNumber() {
        return recNumber;
    }

    public void setRecNumber(String recNumber) {
        this.recNumber = recNumber;
    }

    public String getAsfName() {
        return asfName;
    }

    public void setAsfName(String asfName) {
        this.asfName = asfName;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getPdBank() {
        return pdBank;
    }

    public void setPdBank(String pdBank) {
        this.pdBank = pdBank;
    }

    public String getPdNumber() {
        return pdNumber;
    }

    public void setPdNumber(String pdNumber) {
        this.pdNumber = pdNumber;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
