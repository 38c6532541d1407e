/*
 * Holds one logged e-mail as strings filled by setters: recipients, subject, body, the requested
 * and processed times and five attachment slots. Nothing here parses the timestamps or checks the
 * addresses; every getter returns exactly what was set.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * One e-mail of the communication log. The timestamps are kept as the server sends them
 * ("yyyy-MM-dd HH:mm:ss"), and each attachment is a URL or "".
 */
public class EmailLog {
    /**
     * Set through setAscId; no getter is defined for it in this class.
     */
    private int ascId;
    /**
     * To, Cc and Bcc are each kept as one string; this class does not split them into separate
     * addresses.
     */
    private String ascTo, ascCc, ascBcc, ascSubject, ascMessage, ascTimestampRequested, ascTimestampProcessed;
    /**
     * Attachments are held in five fixed fields rather than a list. A mail therefore holds at most
     * five, and a reader checks attach1 through attach5 one by one.
     */
    private String attach1, attach2, attach3, attach4, attach5;

    public void setAscId(int ascId) {
        this.ascId = ascId;
    }

    public String getAscTo() {
        return ascTo;
    }

    public void setAscTo(String ascTo) {
        this.ascTo = ascTo;
    }

    public String getAscCc() {
        return ascCc;
    }

    public void setAscCc(String ascCc) {
        this.ascCc = ascCc;
    }

    public String getAscBcc() {
        return ascBcc;
    }

    public void setAscBcc(String ascBcc) {
        this.ascBcc = ascBcc;
    }

    public String getAscSubject() {
        return ascSubject;
    }

    public void setAscSubject(String ascSubject) {
        this.ascSubject = ascSubject;
    }

    public String getAscMessage() {
        return ascMessage;
    }

    public void setAscMessage(String ascMessage) {
        this.ascMessage = ascMessage;
    }

    public String getAscTimestampRequested() {
        return ascTimestampRequested;
    }

    public void setAscTimestampRequested(String ascTimestampRequested) {
        this.ascTimestampRequested = ascTimestampRequested;
    }

    public String getAscTimestampProcessed() {
        return ascTimestampProcessed;
    }

    public void setAscTimestampProcessed(String ascTimestampProcessed) {
        this.ascTimestampProcessed = ascTimestampProcessed;
    }

    public String getAttach1() {
        return attach1;
    }

    public void setAttach1(String attach1) {
        this.attach1 = attach1;
    }

    public String getAttach2() {
        return attach2;
    }

    public void setAttach2(String attach2) {
        this.attach2 = attach2;
    }

    public String getAttach3() {
        return attach3;
    }

    public void setAttach3(String attach3) {
        this.attach3 = attach3;
    }

    public String getAttach4() {
        return attach4;
    }

    public void setAttach4(String attach4) {
        this.attach4 = attach4;
    }

    public String getAttach5() {
        return attach5;
    }

    public void setAttach5(String attach5) {
        this.attach5 = attach5;
    }
}
