/*
 * Describes one attached document: exdId, file name, content type, content string, description and
 * document type. It is filled either at once through the six-argument constructor or piecemeal
 * through setters, and both paths store values as given.
 */
package com.prirovik.parentanalytics.pojo;

public class UserDocument {
	private int exdId;
	private String sduFileName;
	private String sduContentType;
	/**
	 * The content is held as a String, and no encoding or decoding is done in this class.
	 */
	private String sduImageStr;
	private String sduDescription;
	private String sduDocType;
	
	/**
	 * Leaves exdId at 0 and all strings null until the setters run.
	 */
	public UserDocument(){}
	
	/**
	 * Five of the six parameters are Strings, so swapping two of them still compiles. The order is
	 * id, file name, content type, content, description, document type.
	 */
	public UserDocument(int exdId, String sduFileName,
			String sduContentType, String sduImageStr, String sduDescription,String sduDocType) {
		this.exdId = exdId;
		this.sduFileName = sduFileName;
		this.sduContentType = sduContentType;
		this.sduImageStr = sduImageStr;
		this.sduDescription = sduDescription;
		this.sduDocType = sduDocType;
	}

	public int getExdId() {
		return exdId;
	}

	public void setExdId(int exdId) {
		this.exdId = exdId;
	}

	public String getSduFileName() {
		return sduFileName;
	}

	public void setSduFileName(String sduFileName) {
		this.sduFileName = sduFileName;
	}

	public String getSduContentType() {
		return sduContentType;
	}

	public void setSduContentType(String sduContentType) {
		this.sduContentType = sduContentType;
	}

	public String getSduImageStr() {
		return sduImageStr;
	}

	public void setSduImageStr(String sduImageStr) {
		this.sduImageStr = sduImageStr;
	}

	public String getSduDescription() {
		return sduDescription;
	}

	public void setSduDescription(String sduDescription) {
		this.sduDescription = sduDescription;
	}

	public String getSduDocType() {
		return sduDocType;
	}

	public void setSduDocType(String sduDocType) {
		this.sduDocType = sduDocType;
	}
	
	
}
