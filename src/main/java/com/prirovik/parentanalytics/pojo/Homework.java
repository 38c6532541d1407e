/*
 * Holds one homework entry as four strings: subject, description, the staff member's name and the
 * assigned date, set and read through plain accessors.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * One homework row of the homework search, as shown by HomeworkRecyAdapter.
 */
public class Homework {
    private String subject;
    private String description;
    private String staffName;
    /**
     * Kept as the text given; nothing here checks or parses the date's format.
     */
    private String hwkAssignDate;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getHwkAssignDate() {
        return hwkAssignDate;
    }

    public void setHwkAssignDate(String hwkAssignDate) {
        this.hwkAssignDate = hwkAssignDate;
    }
}
