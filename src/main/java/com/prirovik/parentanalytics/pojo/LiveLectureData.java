/*
 * Holds one live lecture entry as text, namely colour, stdDivName, teacher, timings and subject,
 * plus a flag. Nothing is parsed, so the colour and timings strings are kept exactly as set.
 */
package com.prirovik.parentanalytics.pojo;

public class LiveLectureData {
    private String color,stdDivName,teacher,timings;
    /**
     * flag is a boxed Boolean, so getFlag returns null until set, and unboxing that null in a
     * condition throws NullPointerException.
     */
    private Boolean flag;
    private String subject;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getStdDivName() {
        return stdDivName;
    }

    public void setStdDivName(String stdDivName) {
        this.stdDivName = stdDivName;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
