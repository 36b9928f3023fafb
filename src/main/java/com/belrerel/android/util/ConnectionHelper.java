/*
 * Network helpers for the app's server calls: a connectivity check and a url-encoded form POST,
 * which the login, form and settings helpers all go through.
 */
package com.belrerel.android.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belrerel.android.constants.ApplicationConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ConnectionHelper {

	public static boolean hasInternetConnection(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself both available and connected.
		// A null active network gives false before the other two checks run.
		return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Posts the name/value pairs, url-encoded, to the company's server action and returns the
	 * response body. The company id is added to every request. Network errors propagate.
	 */
	public static String post(String action, String... namesAndValues) throws Exception {
		HttpParams myParams = new BasicHttpParams();
		// The timeouts come from ApplicationConstants, so a silent server ends the call with an
		// exception instead of blocking.
		HttpConnectionParams.setConnectionTimeout(myParams, ApplicationConstants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(myParams, ApplicationConstants.SO_TIMEOUT);
		HttpClient myClient = new DefaultHttpClient(myParams);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// namesAndValues alternates name and value, so its length must be even; an odd length
		// throws ArrayIndexOutOfBoundsException on the last name. For example, ("username", "a",
		// "password", "b") yields two pairs.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		// companyId is appended after the caller's pairs. A null id is sent as the text "null".
		params.add(new BasicNameValuePair("companyId", ApplicationConstants.company.getCompanyId() + ""));

		// The action is joined to the company URL with no separator added.
		HttpPost myConnection = new HttpPost(ApplicationConstants.company.getCompanyUrl() + action);
		myConnection.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse myResponse = myClient.execute(myConnection);
		// No status check is made, so an error page comes back as text as well; the body is
		// decoded as UTF-8 unless the response declares another charset.
		return EntityUtils.toString(myResponse.getEntity(), "UTF-8");
	}
}
