/*
 * Plain bean for one news item: date, title, description, author, status, notice-board and target
 * values as strings, plus an optional image as raw bytes. Each getter and setter passes its value
 * through unchanged.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * One news item. The image is null when the item has none.
 */
public class News {
	private String newsDate;
	private String newsTitle;
	private String newsDesc;
	private String newBy;
	private String newStatus;
	/**
	 * Kept as a string rather than a boolean, so whatever text was set comes back as is.
	 */
	private String onNoticeBoard;
	private String target;
	/**
	 * The array reference is stored and returned as is, so a caller that edits the returned array
	 * changes this item's image too.
	 */
	private byte[] img;

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsDesc() {
		return newsDesc;
	}

	public void setNewsDesc(String newsDesc) {
		this.newsDesc = newsDesc;
	}

	public String getNewBy() {
		return newBy;
	}

	public void setNewBy(String newBy) {
		this.newBy = newBy;
	}

	public String getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(String newStatus) {
		this.newStatus = newStatus;
	}

	public String getOnNoticeBoard() {
		return onNoticeBoard;
	}

	public void setOnNoticeBoard(String onNoticeBoard) {
		this.onNoticeBoard = onNoticeBoard;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}
}
