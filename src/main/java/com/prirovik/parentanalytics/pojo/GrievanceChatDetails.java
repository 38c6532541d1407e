package com.prirovik.parentanalytics.pojo;

/**
 * One comment of a grievance: its text, the writer's name and "yyyy-MM-dd HH:mm:ss" time.
 */
public class GrievanceChatDetails {
    private String message, stfName, timestamp;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
