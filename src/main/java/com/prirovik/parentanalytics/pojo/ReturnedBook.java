/*
 * Holds the details of one book entry as six independent strings: issue and expected-return dates,
 * name, bookAccNo, comment and fine. Each is read and written through its own getter/setter pair,
 * with no checks or conversion.
 */
package com.prirovik.parentanalytics.pojo;

public class ReturnedBook {
	/**
	 * Dates are plain text in whatever format the caller supplies, and nothing here parses or
	 * compares them.
	 */
	private String bookIssuedDate;
	private String bookExpReturnedDate;
	private String bookName;
	private String bookAccNo;
	private String bookComment;
	/**
	 * The fine is text too, so any sum must parse it first. Every field stays null until its
	 * setter runs.
	 */
	private String bookFine;
	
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
	public String getBookComment() {
		return bookComment;
	}
	public void setBookComment(String bookComment) {
		this.bookComment = bookComment;
	}
	public String getBookFine() {
		return bookFine;
	}
	public void setBookFine(String bookFine) {
		this.bookFine = bookFine;
	}
}
