/*
 * Holds one FAQ entry: the question text, the answer text and two integer ids, mdlId and faqId.
 */
package com.prirovik.parentanalytics.pojo;

public class FaqDetails {
    /**
     * Both ids are primitive ints, so an entry that was never filled in reports 0 instead of null.
     */
    private int mdlId;
    private int faqId;
    private String faqDescription;
    private String faqAnswer;

    public int getMdlId() {
        return mdlId;
    }

    public void setMdlId(int mdlId) {
        this.mdlId = mdlId;
    }

    public String getFaqDescription() {
        return faqDescription;
    }

    public void setFaqDescription(String faqDescription) {
        this.faqDescription = faqDescription;
    }

    public String getFaqAnswer() {
        return faqAnswer;
    }

    public void setFaqAnswer(String faqAnswer) {
        this.faqAnswer = faqAnswer;
    }

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }
}
