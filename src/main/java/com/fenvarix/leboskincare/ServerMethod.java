package com.fenvarix.leboskincare;

import com.fenvarix.leboskincare.constants.NetworkGlobals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Blocking calls to the salon's server; run them off the main thread.
 */
public class ServerMethod {

	/**
	 * @return the body of a GET on url, or "" when the request fails
	 */
	public static String getSourceCode(String url) {
		String response = NetworkGlobals.performHttpGet(url);
		// An empty body and a failed request both come back as "", so callers cannot tell them
		// apart.
		return response == null ? "" : response;
	}

	/**
	 * Posts email as a form field.
	 *
	 * @return the body, or null when the request fails
	 */
	public static String postReferedList(String url, String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The single form field is named "email".
		params.add(new BasicNameValuePair("email", email));
		return NetworkGlobals.postParams(url, params);
	}
}
