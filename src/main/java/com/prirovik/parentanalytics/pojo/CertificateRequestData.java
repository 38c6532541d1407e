/*
 * Holds one certificate request as plain fields with getters and setters and no logic: two integer
 * ids, a type, a description and two dates. The dates stay as strings, so any format checking, or
 * any comparison between the request date and the required date, is left to the code that fills or
 * reads this object.
 */
package com.prirovik.parentanalytics.pojo;

public class CertificateRequestData {
    private int ceqId;
    /**
     * Same name and type as the cidId field in CertificateRequestModule.
     */
    private int cidId;
    private String cidType;
    private String ceqDescription;
    private String ceqRequestDate;
    private String ceqRequiredDate;

    public int getCeqId() {
        return ceqId;
    }

    public void setCeqId(int ceqId) {
        this.ceqId = ceqId;
    }

    public int getCidId() {
        return cidId;
    }

    public void setCidId(int cidId) {
        this.cidId = cidId;
    }

    public String getCidType() {
        return cidType;
    }

    public void setCidType(String cidType) {
        this.cidType = cidType;
    }

    public String getCeqDescription() {
        return ceqDescription;
    }

    public void setCeqDescription(String ceqDescription) {
        this.ceqDescription = ceqDescription;
    }

    public String getCeqRequestDate() {
        return ceqRequestDate;
    }

    public void setCeqRequestDate(String ceqRequestDate) {
        this.ceqRequestDate = ceqRequestDate;
    }

    public String getCeqRequiredDate() {
        return ceqRequiredDate;
    }

    public void setCeqRequiredDate(String ceqRequiredDate) {
        this.ceqRequiredDate = ceqRequiredDate;
    }
}
