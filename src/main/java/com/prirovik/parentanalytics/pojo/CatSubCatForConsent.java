package com.prirovik.parentanalytics.pojo;

/**
 * An id with its text: a consent category or sub-category, or a question (value = question id)
 * with its chosen answer key (id, 0 while unanswered).
 */
public class CatSubCatForConsent {
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The spinners show the text, and the feedback string is built from it.
     */
    @Override
    public String toString() {
        return value;
    }
}
