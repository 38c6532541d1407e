package com.prirovik.parentanalytics.pojo;

/**
 * One grievance of the list. The ids are primitive ints because they travel as int extras to the
 * chat screen. Notify, staff/student involved, efforts and action are not sent by the list call,
 * so they stay null and show as "-".
 */
public class GrievanceDetails {
    private String subject, applicant, applicationDate, status, category, incDate;
    private String notify, staffInvolved, studentInvolved, effortsTaken, actionTaken;
    private int grvId, usrId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getApplicationDate() {
        return applicationDate;
    }

    public void setApplicationDate(String applicationDate) {
        this.applicationDate = applicationDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIncDate() {
        return incDate;
    }

    public void setIncDate(String incDate) {
        this.incDate = incDate;
    }

    public int getGrvId() {
        return grvId;
    }

    public void setGrvId(int grvId) {
        this.grvId = grvId;
    }

    public int getUsrId() {
        return usrId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public String getNotify() {
        return notify;
    }

    public String getStaffInvolved() {
        return staffInvolved;
    }

    public String getStudentInvolved() {
        return studentInvolved;
    }

    public String getEffortsTaken() {
        return effortsTaken;
    }

    public String getActionTaken() {
        return actionTaken;
    }
}
