/*
 * Holds one staff entry as three Strings: stfName, stfSubject and stfImage. The image is only kept
 * as text; this class loads or checks nothing.
 */
package com.prirovik.parentanalytics.pojo;

public class MyStaffDetails {
    private String stfImage,stfName,stfSubject;

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
    }

    public String getStfSubject() {
        return stfSubject;
    }

    public void setStfSubject(String stfSubject) {
        this.stfSubject = stfSubject;
    }

    public String getStfImage() {
        return stfImage;
    }

    public void setStfImage(String stfImage) {
        this.stfImage = stfImage;
    }
}
