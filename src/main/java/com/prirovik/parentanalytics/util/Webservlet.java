/*
 * Posts a multipart form of nine text parts to a URL on a background thread and keeps the response
 * body. Callers pass every value to the constructor, start the thread, and after it ends read
 * output. That holds the body text, or null if any step threw.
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

public class Webservlet extends Thread {

	public Object output;
	private String url;
	private Integer orgId;
	private Integer insId;
	private Integer dscId;
	private Integer ayr;
	private Integer usrId;
	private Integer catId;
	private String subject;
	private String incidence_date;
	private String imageGrv;

	public Webservlet(String url, Integer orgId, Integer insId, Integer dscId, Integer ayr,
			Integer usrId, Integer catId, String subject, String incidence_date, String imageGrv) {
		this.url = url;
		this.orgId = orgId;
		this.insId = insId;
		this.dscId = dscId;
		this.ayr = ayr;
		this.usrId = usrId;
		this.catId = catId;
		this.subject = subject;
		this.incidence_date = incidence_date;
		this.imageGrv = imageGrv;
	}
	
	public String postMultipartUrlTest() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity mpEntity = new MultipartEntity();
			// Each value passes through String.valueOf, so a null Integer or String is sent as the
			// text "null" rather than left out.
			mpEntity.addPart("orgId", new StringBody(String.valueOf(orgId)));
			mpEntity.addPart("insId", new StringBody(String.valueOf(insId)));
			mpEntity.addPart("dscId", new StringBody(String.valueOf(dscId)));
			// From here the part names differ from the field names: ayr is sent as stdId, usrId as
			// divId, catId as subId, subject as ayrYear, incidence_date as hwkId and imageGrv as
			// hwkTitle. The server sees only the part names.
			mpEntity.addPart("stdId", new StringBody(String.valueOf(ayr)));
			mpEntity.addPart("divId", new StringBody(String.valueOf(usrId)));
			mpEntity.addPart("subId", new StringBody(String.valueOf(catId)));
			mpEntity.addPart("ayrYear", new StringBody(String.valueOf(subject)));
			mpEntity.addPart("hwkId", new StringBody(String.valueOf(incidence_date)));
			mpEntity.addPart("hwkTitle", new StringBody(String.valueOf(imageGrv)));
			httpPost.setEntity(mpEntity);

			HttpResponse response = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			// Lines are joined without separators because readLine strips terminators, so a body
			// of "x\ny" returns "xy".
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line);
			}
			reader.close();
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections whether the post worked or not.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	@Override
	public void run() {
		// super.run() is a no-op because no Runnable target was given, and output is written only
		// once the post returns.
		super.run();
		output = this.postMultipartUrlTest();
	}

}
