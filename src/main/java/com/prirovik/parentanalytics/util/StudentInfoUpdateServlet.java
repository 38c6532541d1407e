/*
 * Sends a multipart form POST to a given URL on a background thread and keeps the response body.
 * The caller passes every value to the constructor, starts the thread, and after it ends reads
 * output. That holds the body text on success, or null if any step threw. The body carries three
 * text parts, orgId, insId and dscId, while the other constructor values are kept in fields.
 */
package com.prirovik.parentanalytics.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class StudentInfoUpdateServlet extends Thread {
	
	/**
	 * This is written once by run(). Reading it after join() on this thread guarantees the write
	 * is visible, whereas reading it while the thread is still running may still see null.
	 */
	public Object output;
	private String permCity = "";
	private String permPincode = "";
	private Integer orgId;
	private Integer insId;
	private Integer dscId;
	private Integer usr;
	private Integer panelId;
	private String url;
	private String aadharCard;
	private String motherTongue;
	private String birthPlace;
	private String birthRegDate;
	private String bloodGrp;
	private int tempCntId;
	private int tempStaId;
	private int permCntId;
	private int permStaId;
	private String tempAddr;
	private String tempAddr2;
	private String tempCity;
	private String tempPincode;
	private String permAddr;
	private String permAddr2;
	private String fatherFullName;
	private String motherFullName;
	private String regMobile;
	private String regMobilePar;
	private String regMobilePar2;
	private String regEmail;
	private String regEmailPar;
	private String regEmailPar2;
	private String fatherOccupation;
	private String motherOccupation;
	private String fatherQualification;
	private String motherQualification;
	private String fatherOrgAddr;
	private String motherOrgAddr;
	private String fatherOfficePhone;
	private String motherOfficePhone;
	private String emergencyMobile;
	private String guardianFullName;
	private String guardianMobile;
	private String guardianEmail;
	private int remId;
	private int cmtId;
	private int cmsId;
	private int relId;
	private int cctId;
	private int casId;
	private String food;
	private String transport;
	private String modeOfTrans;
	private String isSibling;
	private int siblingInsId;
	private int siblingStdId;
	private int siblingDivId;
	private String docType;
	private String usrImage;
	private String fileName;

	/**
	 * Every value is positional, and many neighbouring parameters share a type (runs of Strings
	 * and of ints), so a swapped pair compiles silently. The Integer parameters may be null, but
	 * the int ones cannot.
	 */
	public StudentInfoUpdateServlet(Integer orgId, Integer insId, Integer dscId,Integer usr,
			Integer panelId, String url,String aadharCard, String motherTongue,
			String birthPlace, String birthRegDate, String bloodGrp,
			int tempCntId, int tempStaId, int permCntId, int permStaId,
			String tempAddr, String tempAddr2, String tempCity,
			String tempPincode, String permAddr, String permAddr2,
			String fatherFullName,
			String motherFullName, String regMobile,
			String regMobilePar, String regMobilePar2, String regEmail,
			String regEmailPar, String regEmailPar2, String fatherOccupation,
			String motherOccupation, String fatherQualification,
			String motherQualification, String fatherOrgAddr,
			String motherOrgAddr, String fatherOfficePhone,
			String motherOfficePhone, String emergencyMobile,
			String guardianFullName, String guardianMobile,
			String guardianEmail, int remId, int cmtId, int cmsId,
			int relId, int cctId, int casId,String food,
			String transport, String modeOfTrans, String isSibling,
			int siblingInsId, int siblingStdId, int siblingDivId,String docType,String usrImage,String fileName) {
		this.orgId = orgId;
		this.insId = insId;
		this.dscId = dscId;
		this.usr = usr;
		this.panelId = panelId;
		this.url = url;
		this.aadharCard = aadharCard;
		this.motherTongue = motherTongue;
		this.birthPlace = birthPlace;
		this.birthRegDate = birthRegDate;
		this.bloodGrp = bloodGrp;
		this.tempCntId = tempCntId;
		this.tempStaId = tempStaId;
		this.permCntId = permCntId;
		this.permStaId = permStaId;
		this.tempAddr = tempAddr;
		this.tempAddr2 = tempAddr2;
		this.tempCity = tempCity;
		this.tempPincode = tempPincode;
		this.permAddr = permAddr;
		this.permAddr2 = permAddr2;
		this.fatherFullName = fatherFullName;
		this.motherFullName = motherFullName;
		this.regMobile = regMobile;
		this.regMobilePar = regMobilePar;
		this.regMobilePar2 = regMobilePar2;
		this.regEmail = regEmail;
		this.regEmailPar = regEmailPar;
		this.regEmailPar2 = regEmailPar2;
		this.fatherOccupation = fatherOccupation;
		this.motherOccupation = motherOccupation;
		this.fatherQualification = fatherQualification;
		this.motherQualification = motherQualification;
		this.fatherOrgAddr = fatherOrgAddr;
		this.motherOrgAddr = motherOrgAddr;
		this.fatherOfficePhone = fatherOfficePhone;
		this.motherOfficePhone = motherOfficePhone;
		this.emergencyMobile = emergencyMobile;
		this.guardianFullName = guardianFullName;
		this.guardianMobile = guardianMobile;
		this.guardianEmail = guardianEmail;
		this.remId = remId;
		this.cmtId = cmtId;
		this.cmsId = cmsId;
		this.relId = relId;
		this.cctId = cctId;
		this.casId = casId;
		this.food = food;
		this.transport = transport;
		this.modeOfTrans = modeOfTrans;
		this.isSibling = isSibling;
		this.siblingInsId = siblingInsId;
		this.siblingStdId = siblingStdId;
		this.siblingDivId = siblingDivId;
		this.docType = docType;
		this.usrImage = usrImage;
		this.fileName = fileName;
	}

	/**
	 * Builds a fresh client for each call, posts the form and joins the response lines. Any
	 * exception, such as a failed connection or an unreadable body, is printed and turns into a
	 * null return.
	 */
	public String postMultipartUrlTest() {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity mpEntity = new MultipartEntity();
			// String.valueOf on a null Integer yields the text "null", so a missing orgId is sent
			// as those four characters rather than left out.
			mpEntity.addPart("orgId", new StringBody(String.valueOf(orgId)));
			mpEntity.addPart("insId", new StringBody(String.valueOf(insId)));
			mpEntity.addPart("dscId", new StringBody(String.valueOf(dscId)));
			httpPost.setEntity(mpEntity);

			HttpResponse response = httpClient.execute(httpPost);
			// Decodes the body as UTF-8 whatever charset the server declares.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			// readLine drops line terminators and the loop adds none back, so a body of "a\nb"
			// comes back as "ab".
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line);
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void run() {
		super.run();
		output = this.postMultipartUrlTest();

	}
}
