/*
 * Holds a library book's name and language as two strings, set and read through plain accessors
 * with no checks.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * A newly arrived library book: its name and language.
 */
public class Book {
    private String bookName, bookLanguage;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookLanguage() {
        return bookLanguage;
    }

    public void setBookLanguage(String bookLanguage) {
        this.bookLanguage = bookLanguage;
    }
}
