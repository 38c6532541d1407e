/*
 * Pairs a module id with its name. The id is read back with getMdlId, while the name is exposed
 * only through toString.
 */
package com.prirovik.parentanalytics.pojo;

public class FaqModules {
    private int mdlId;
    private String mdlName;

    public int getMdlId() {
        return mdlId;
    }

    public void setMdlId(int mdlId) {
        this.mdlId = mdlId;
    }

    public void setMdlName(String mdlName) {
        this.mdlName = mdlName;
    }

    /**
     * The module spinner shows the name.
     */
    @Override
    public String toString() {
        // Returns null when no name was set.
        return mdlName;
    }
}
