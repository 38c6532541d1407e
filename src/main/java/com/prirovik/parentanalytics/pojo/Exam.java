/*
 * Holds the details of one exam as thirteen String fields with getters and setters. Dates, times,
 * marks and percentages are all kept as text exactly as set, with no parsing or checks, so
 * comparing marks or ordering exams by date needs conversion by the caller.
 */
package com.prirovik.parentanalytics.pojo;

public class Exam {

    private String exmName;
    private String exmStartDate;
    private String exmEndDate;
    private String exmStartTime;
    private String exmEndTime;
    /**
     * Stored separately from the start and end times; nothing derives it from them or keeps the
     * three consistent.
     */
    private String exmTime;
    private String exmDivName;
    /**
     * Marks are strings, so comparing them as text misorders values of different lengths; for
     * example, 100 sorts before 35.
     */
    private String exmMaxMarks;
    private String exmMinPassMarks;
    private String exmAnnualEfectPer;
    private String exmStatus;
    /**
     * Unlike the other fields, portion and subName carry no exm prefix, and their accessors follow
     * the bare names.
     */
    private String portion;
    private String subName;


    public String getPortion() {
        return portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }
    public String getExmName() {
        return exmName;
    }

    public void setExmName(String exmName) {
        this.exmName = exmName;
    }

    public String getExmStartDate() {
        return exmStartDate;
    }

    public void setExmStartDate(String exmStartDate) {
        this.exmStartDate = exmStartDate;
    }

    public String getExmEndDate() {
        return exmEndDate;
    }

    public void setExmEndDate(String exmEndDate) {
        this.exmEndDate = exmEndDate;
    }

    public String getExmStartTime() {
        return exmStartTime;
    }

    public void setExmStartTime(String exmStartTime) {
        this.exmStartTime = exmStartTime;
    }

    public String getExmEndTime() {
        return exmEndTime;
    }

    public void setExmEndTime(String exmEndTime) {
        this.exmEndTime = exmEndTime;
    }

    public String getExmTime() {
        return exmTime;
    }

    public void setExmTime(String exmTime) {
        this.exmTime = exmTime;
    }

    public String getExmDivName() {
        return exmDivName;
    }

    public void setExmDivName(String exmDivName) {
        this.exmDivName = exmDivName;
    }

    public String getExmMaxMarks() {
        return exmMaxMarks;
    }

    public void setExmMaxMarks(String exmMaxMarks) {
        this.exmMaxMarks = exmMaxMarks;
    }

    public String getExmMinPassMarks() {
        return exmMinPassMarks;
    }

    public void setExmMinPassMarks(String exmMinPassMarks) {
        this.exmMinPassMarks = exmMinPassMarks;
    }

    public String getExmAnnualEfectPer() {
        return exmAnnualEfectPer;
    }

    public void setExmAnnualEfectPer(String exmAnnualEfectPer) {
        this.exmAnnualEfectPer = exmAnnualEfectPer;
    }

    public String getExmStatus() {
        return exmStatus;
    }

    public void setExmStatus(String exmStatus) {
        this.exmStatus = exmStatus;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName= subName;
    }
}
