/*
 * Stand-in for the maker's utilslib library, which no registry serves: the callback of
 * Utils.makeServiceCall.
 */
package com.fenvarix.utilslib.interfaces;

public interface ServiceResponseListener {

	void onServiceResponse(String response);
}
