/*
 * Runs one multipart POST on its own thread: the constructor stores the target and five
 * identifiers, run() calls postMultipartUrlTest, and the reply text ends up in the public output
 * field. The body has one text part per identifier, plus the shared static document list from
 * UserDocumentsRecyAdapter serialized with Gson. On any exception the result is null, so whoever
 * reads output must handle null.
 */
package com.prirovik.parentanalytics.util;

import com.google.gson.Gson;
import com.prirovik.parentanalytics.adapter.UserDocumentsRecyAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A thread that posts the pupil's ids and the documents picked in UserDocumentsRecyAdapter
 * (documentDetailsArrayList, as a JSON array in the part "documentDetails") as a multipart form
 * to url, and stores the reply body in output. Call start(), then join() before reading output.
 */
public class UserDocumentUploadServlet extends Thread {

	/**
	 * Declared Object and public; after run() returns it holds the reply String, or null when the
	 * request threw.
	 */
	public Object output;
	private String url;
	private Integer orgId;
	private Integer insId;
	private Integer dscId;
	private Integer ayrYear;
	private String stuId;

	public UserDocumentUploadServlet(String url, Integer orgId, Integer insId, Integer dscId, Integer ayrYear, String stuId) {
		this.url = url;
		this.orgId = orgId;
		this.insId = insId;
		this.dscId = dscId;
		this.ayrYear = ayrYear;
		this.stuId = stuId;
	}

	public String postMultipartUrlTest() {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity mpEntity = new MultipartEntity();
			// String.valueOf on a null Integer gives the text "null", so a missing id is sent as
			// that word rather than left out; stuId behaves the same way.
			mpEntity.addPart("orgId", new StringBody(String.valueOf(orgId)));
			mpEntity.addPart("insId", new StringBody(String.valueOf(insId)));
			mpEntity.addPart("dscId", new StringBody(String.valueOf(dscId)));
			mpEntity.addPart("ayrYear", new StringBody(String.valueOf(ayrYear)));
			mpEntity.addPart("stuId", new StringBody(String.valueOf(stuId)));
			// The static list is read when this line runs on the worker thread, so its contents at
			// that moment are what get sent; this is the only part given an explicit UTF-8
			// charset.
			mpEntity.addPart("documentDetails", new StringBody(
					new Gson().toJson(UserDocumentsRecyAdapter.documentDetailsArrayList), StandardCharsets.UTF_8));
			httpPost.setEntity(mpEntity);

			HttpResponse response = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			// readLine drops line breaks, so a reply of "a" newline "b" is joined into "ab".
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
		output = this.postMultipartUrlTest();
	}
}
