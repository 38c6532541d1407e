/*
 * Plain bean for one timeline notice with nine string fields and three int ids. It has an explicit
 * no-argument constructor, and each field has a getter and setter that pass the value through
 * without checks.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * One timeline notice. stuId is the id the notice was posted for.
 */
public class TimelineDataDetails {
    /**
     * tilReadYn and tilOpenedReadYn are strings rather than booleans, so any value set comes back
     * unchanged and nothing here maps it to true or false.
     */
    private String stuTitle, tilAnefhct, tilDate, tilPriority, tilS3Url, tilUploadedContentTypeVadi,
            tilDescription, tilReadYn, tilOpenedReadYn;
    /**
     * Each id reads 0 when unset; yearMonthId is set on its own and is not derived from tilDate.
     */
    private int tilId, stuId, yearMonthId;

    /**
     * Does nothing beyond field defaults, so every string starts null and every id starts at 0.
     */
    public TimelineDataDetails() {
    }

    public String getStuTitle() {
        return stuTitle;
    }

    public void setStuTitle(String stuTitle) {
        this.stuTitle = stuTitle;
    }

    public String getTilAnefhct() {
        return tilAnefhct;
    }

    public void setTilAnefhct(String tilAnefhct) {
        this.tilAnefhct = tilAnefhct;
    }

    public String getTilDate() {
        return tilDate;
    }

    public void setTilDate(String tilDate) {
        this.tilDate = tilDate;
    }

    public String getTilPriority() {
        return tilPriority;
    }

    public void setTilPriority(String tilPriority) {
        this.tilPriority = tilPriority;
    }

    /**
     * Returns the stored link text as set; nothing here checks that it is a well-formed URL.
     */
    public String getTilS3Url() {
        return tilS3Url;
    }

    public void setTilS3Url(String tilS3Url) {
        this.tilS3Url = tilS3Url;
    }

    public String getTilUploadedContentTypeVadi() {
        return tilUploadedContentTypeVadi;
    }

    public void setTilUploadedContentTypeVadi(String tilUploadedContentTypeVadi) {
        this.tilUploadedContentTypeVadi = tilUploadedContentTypeVadi;
    }

    public String getTilDescription() {
        return tilDescription;
    }

    public void setTilDescription(String tilDescription) {
        this.tilDescription = tilDescription;
    }

    public String getTilReadYn() {
        return tilReadYn;
    }

    public void setTilReadYn(String tilReadYn) {
        this.tilReadYn = tilReadYn;
    }

    public String getTilOpenedReadYn() {
        return tilOpenedReadYn;
    }

    public void setTilOpenedReadYn(String tilOpenedReadYn) {
        this.tilOpenedReadYn = tilOpenedReadYn;
    }

    public int getTilId() {
        return tilId;
    }

    public void setTilId(int tilId) {
        this.tilId = tilId;
    }

    /**
     * stuId is an int set separately from the stuTitle string; nothing ties the two together.
     */
    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getYearMonthId() {
        return yearMonthId;
    }

    public void setYearMonthId(int yearMonthId) {
        this.yearMonthId = yearMonthId;
    }
}
