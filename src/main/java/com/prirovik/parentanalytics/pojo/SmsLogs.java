/*
 * Plain bean for one SMS log row: two integer ids, the contact number, the message and two
 * timestamps, all kept as strings except the ids.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * One SMS of the communication log. The message may hold HTML markup.
 */
public class SmsLogs {
    /**
     * Both ids have setters but no getters, so they can be written but not read back through this
     * class.
     */
    private int aseId, assProcessId;
    private String assContactNo, assMessage, assTimestampProcessed, assTimestampRequested;

    public void setAseId(int aseId) {
        this.aseId = aseId;
    }

    public String getAssContactNo() {
        return assContactNo;
    }

    public void setAssContactNo(String assContactNo) {
        this.assContactNo = assContactNo;
    }

    public String getAssMessage() {
        return assMessage;
    }

    public void setAssMessage(String assMessage) {
        this.assMessage = assMessage;
    }

    public void setAssProcessId(int assProcessId) {
        this.assProcessId = assProcessId;
    }

    public String getAssTimestampProcessed() {
        return assTimestampProcessed;
    }

    public void setAssTimestampProcessed(String assTimestampProcessed) {
        this.assTimestampProcessed = assTimestampProcessed;
    }

    /**
     * The requested timestamp can be set but not read here; only the processed one has a getter.
     */
    public void setAssTimestampRequested(String assTimestampRequested) {
        this.assTimestampRequested = assTimestampRequested;
    }
}
