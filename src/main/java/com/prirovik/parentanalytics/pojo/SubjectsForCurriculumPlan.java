package com.prirovik.parentanalytics.pojo;

/**
 * A subject offered in a spinner. toString() gives the name, which the ArrayAdapter shows.
 */
public class SubjectsForCurriculumPlan {
    private int subId;
    private String subName;

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public String toString() {
        return subName;
    }
}
