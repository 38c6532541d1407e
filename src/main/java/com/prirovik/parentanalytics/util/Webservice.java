/*
 * Performs an HTTP GET on a background thread and keeps the response body. The constructor fixes
 * the URL with app source and version parameters appended. Then run() makes the call once, and
 * output ends up holding the body string or null on failure.
 */
package com.prirovik.parentanalytics.util;

import com.prirovik.parentanalytics.BuildConfig;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Webservice extends Thread {

	public String url;
	public Object output;
	private static final String SOAP_ACTION = "http://www.webservice.example/webservices/WassupAndroidService/todaysMessage";
	private static final String OPERATION_NAME = "todaysMessage";
	private static final String WSDL_TARGET_NAMESPACE = "http://www.webservice.example/webservices/WassupAndroidService/";
	private static final String SOAP_ADDRESS = "http://webservice.example/WassupAndroid.asmx";

	/** Constructor **/
	public Webservice(String url) {
		this.url = url;
		// The suffix starts with "&", so url should already hold a query string: "…/x?id=1"
		// becomes "…/x?id=1&appSrc=Android&appVersion=" followed by BuildConfig.VERSION_NAME. A
		// null url throws here.
		this.url = this.url.concat("&appSrc=Android").concat("&appVersion=")
				.concat(BuildConfig.VERSION_NAME);
	}

	/** A restful web service call **/
	public Object callRestfulWebService() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		BasicResponseHandler responseHandler = new BasicResponseHandler();
		String res = null;
		try {
			// BasicResponseHandler throws for status codes of 300 and above, so those responses
			// land in the catch and the method returns null, as it does for any I/O failure.
			res = httpclient.execute(httpget, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success or failure, shutting down the client created for this call.
		httpclient.getConnectionManager().shutdown();
		if (res != null) {
			return res;
		} else {
			return null;
		}
	}

	/** Thread to call webservice **/
	@Override
	public void run() {
		output = this.callRestfulWebService();
		super.run();
	}

}
