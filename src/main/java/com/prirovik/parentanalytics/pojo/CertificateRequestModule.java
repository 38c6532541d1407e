/*
 * Pairs an integer id with a display name.
 */
package com.prirovik.parentanalytics.pojo;

public class CertificateRequestModule {
    private int cidId;
    private String cidName;

    public int getCidId() {
        return cidId;
    }

    public void setCidId(int cidId) {
        this.cidId = cidId;
    }

    public String getCidName() {
        return cidName;
    }

    /**
     * Returns the bare name, so adapters that call toString, such as ArrayAdapter, show it. It is
     * null until setCidName runs.
     */
    @Override
    public String toString() {
        return cidName;
    }

    public void setCidName(String cidName) {
        this.cidName = cidName;
    }
}
