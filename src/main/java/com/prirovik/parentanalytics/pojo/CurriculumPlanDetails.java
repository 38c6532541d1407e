/*
 * Holds one row of a curriculum plan as nine text fields with getters and setters and no other
 * behaviour. Every value, including periods and month, is a String, so counting or sorting by them
 * needs parsing elsewhere.
 */
package com.prirovik.parentanalytics.pojo;

public class CurriculumPlanDetails {
    private String cpnMonth;
    /**
     * Unlike its siblings, this field starts with a capital letter, while its getter and setter
     * are still named getCpnAssessment and setCpnAssessment.
     */
    private String CpnAssessment;
    private String cpnPlannedBy;
    private String cpnStdSub;
    private String cpnPeriods;
    private String cpnTopic;

    private String cpnLearningObjective;
    private String cpnTeachingAid;
    private String cpnResources;

    public String getCpnMonth() {
        return cpnMonth;
    }

    public void setCpnMonth(String cpnMonth) {
        this.cpnMonth = cpnMonth;
    }

    public String getCpnAssessment() {
        return CpnAssessment;
    }

    /**
     * The parameter differs from the field only in letter case, so this plain assignment reaches
     * the field without this. Renaming the parameter to match the field would make it assign to
     * itself.
     */
    public void setCpnAssessment(String cpnAssessment) {
        CpnAssessment = cpnAssessment;
    }

    public String getCpnPlannedBy() {
        return cpnPlannedBy;
    }

    public void setCpnPlannedBy(String cpnPlannedBy) {
        this.cpnPlannedBy = cpnPlannedBy;
    }

    public String getCpnStdSub() {
        return cpnStdSub;
    }

    public void setCpnStdSub(String cpnStdSub) {
        this.cpnStdSub = cpnStdSub;
    }

    public String getCpnPeriods() {
        return cpnPeriods;
    }

    public void setCpnPeriods(String cpnPeriods) {
        this.cpnPeriods = cpnPeriods;
    }

    public String getCpnTopic() {
        return cpnTopic;
    }

    public void setCpnTopic(String cpnTopic) {
        this.cpnTopic = cpnTopic;
    }

    public String getCpnLearningObjective() {
        return cpnLearningObjective;
    }

    public void setCpnLearningObjective(String cpnLearningObjective) {
        this.cpnLearningObjective = cpnLearningObjective;
    }

    public String getCpnTeachingAid() {
        return cpnTeachingAid;
    }

    public void setCpnTeachingAid(String cpnTeachingAid) {
        this.cpnTeachingAid = cpnTeachingAid;
    }

    public String getCpnResources() {
        return cpnResources;
    }

    public void setCpnResources(String cpnResources) {
        this.cpnResources = cpnResources;
    }
}
