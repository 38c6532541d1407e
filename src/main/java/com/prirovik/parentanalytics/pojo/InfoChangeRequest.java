/*
 * Carries one change request: the sicRequestDate and sicRequestParam text plus the orgId, insId
 * and stuId identifiers, each set through setters without checks.
 */
package com.prirovik.parentanalytics.pojo;

public class InfoChangeRequest {
    /**
     * orgId is a String while insId and stuId are ints, and the date stays unparsed text, so any
     * comparison or sort on it goes by characters.
     */
    private String sicRequestDate,sicRequestParam,orgId;
    private int insId,stuId;

    public String getSicRequestDate() {
        return sicRequestDate;
    }

    public void setSicRequestDate(String sicRequestDate) {
        this.sicRequestDate = sicRequestDate;
    }

    public int getInsId() {
        return insId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getSicRequestParam() {
        return sicRequestParam;
    }

    public void setSicRequestParam(String sicRequestParam) {
        this.sicRequestParam = sicRequestParam;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
