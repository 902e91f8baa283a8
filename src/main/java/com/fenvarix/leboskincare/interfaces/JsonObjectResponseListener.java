/*
 * Callback that hands over a successful response body as a raw string.
 */
package com.fenvarix.leboskincare.interfaces;

public interface JsonObjectResponseListener {
	
	public void onJsonObjectResponseSuccess(String response);
	
}
