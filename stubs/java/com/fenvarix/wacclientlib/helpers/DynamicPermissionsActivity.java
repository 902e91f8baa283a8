/*
 * Stand-in for DynamicPermissionsActivity of the maker's wacclientlib library, which no registry
 * serves: an Activity that asks for the runtime permissions a screen needs.
 */
package com.fenvarix.wacclientlib.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DynamicPermissionsActivity extends Activity {

	private static final int REQUEST_PERMISSIONS = 7001;
	private DynamicPermissionsListener pending;

	public interface DynamicPermissionsListener {
		void addRequiredPermissions(LinkedHashSet<String> permissions);

		void onRequestedPermissionsGranted();
	}

	/**
	 * Asks for the listener's permissions that are not granted yet, and calls it back once all are.
	 */
	public void requestDynamicPermissions(DynamicPermissionsListener listener) {
		LinkedHashSet<String> required = new LinkedHashSet<String>();
		listener.addRequiredPermissions(required);
		List<String> missing = new ArrayList<String>();
		for (String permission : required) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			listener.onRequestedPermissionsGranted();
		} else {
			pending = listener;
			requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSIONS || pending == null || grantResults.length == 0) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		DynamicPermissionsListener listener = pending;
		pending = null;
		listener.onRequestedPermissionsGranted();
	}
}
