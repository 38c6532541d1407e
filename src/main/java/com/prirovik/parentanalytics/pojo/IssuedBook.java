/*
 * Holds one issued book as four Strings: bookAccNo, name, issue date and expected return date.
 * Dates are kept as text, so nothing here parses them or checks that the return date comes after
 * the issue date.
 */
package com.prirovik.parentanalytics.pojo;

public class IssuedBook {
    private String bookAccNo,bookExpReturnedDate,bookIssuedDate,bookName;

    public String getBookIssuedDate() {
        return bookIssuedDate;
    }

    public void setBookIssuedDate(String bookIssuedDate) {
        this.bookIssuedDate = bookIssuedDate;
    }

    public String getBookExpReturnedDate() {
        return bookExpReturnedDate;
    }

    public void setBookExpReturnedDate(String bookExpReturnedDate) {
        this.bookExpReturnedDate = bookExpReturnedDate;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAccNo() {
        return bookAccNo;
    }

    public void setBookAccNo(String bookAccNo) {
        this.bookAccNo = bookAccNo;
    }
}
