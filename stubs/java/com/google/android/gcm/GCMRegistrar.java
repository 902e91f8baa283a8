/*
 * Stand-in for the GCM push client, which no registry serves: push registration is not rebuilt
 * here, so the device is never registered.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	/**
	 * @return "", the value for a device that has not registered
	 */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
