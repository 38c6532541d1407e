package com.prirovik.parentanalytics.pojo;

import org.json.JSONObject;

public class LoginUsersDetails {
    private String usrName, stuName;
    private int usrId, usrAssetId, ugpId, orgId, insId, dscId, ayr;

    /**
     * The output is JSON-like, with unquoted keys; the names are quoted and escaped as JSON
     * strings, so a name such as D'Souza still parses. Keys are renamed: usrName appears as
     * usrFullName, usrAssetId as assetId1 and ayr as ayrYear. status is always 'SUCCESS', and a
     * null name prints as an empty string.
     */
    @Override
    public String toString() {
        return "[{status:'SUCCESS'},{data:[{usrFullName:" + JSONObject.quote(usrName) + ", " +
                "usrId:" +usrId+ ", " +
                "assetId1:"+usrAssetId + ", " +
                "ugpId:"+ugpId+", "+
                "orgId:"+orgId+", "+
                "insId:"+insId+", "+
                "dscId:"+dscId+", "+
                "ayrYear:"+ayr+", "+
                "stuName:"+JSONObject.quote(stuName) +
                "}" +
                "]" +
                "}" +
                "]";
    }


    public int getUgpId() {
        return ugpId;
    }

    public void setUgpId(int ugpId) {
        this.ugpId = ugpId;
    }

    public String getStuName() {
        return stuName;
    }

    /**
     * The setter has a lower-case n, unlike getStuName. Callers must use this exact name.
     */
    public void setStuname(String stuName) {
        this.stuName = stuName;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getInsId() {
        return insId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public int getDscId() {
        return dscId;
    }

    public void setDscId(int dscId) {
        this.dscId = dscId;
    }

    public int getAyr() {
        return ayr;
    }

    public void setAyr(int ayr) {
        this.ayr = ayr;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public int getUsrId() {
        return usrId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public int getUsrAssetId() {
        return usrAssetId;
    }

    public void setUsrAssetId(int usrAssetId) {
        this.usrAssetId = usrAssetId;
    }

}
