/*
 * Stand-in for the Utils class of the maker's utilslib library, which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.fenvarix.utilslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvarix.utilslib.interfaces.ServiceResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Utils {

	public static void showIosAlert(Activity activity, String title, String msg) {
		showIosAlert(activity, title, msg, true);
	}

	/**
	 * An alert with one OK button; cancelable says whether back also closes it.
	 */
	public static void showIosAlert(Activity activity, String title, String msg, boolean cancelable) {
		alert(activity, title, msg, cancelable, false);
	}

	public static void showIosAlertAndGoBack(Activity activity, String title, String msg) {
		showIosAlertAndGoBack(activity, title, msg, true);
	}

	/**
	 * The same alert; closing it finishes the activity.
	 */
	public static void showIosAlertAndGoBack(Activity activity, String title, String msg, boolean cancelable) {
		alert(activity, title, msg, cancelable, true);
	}

	private static void alert(final Activity activity, String title, String msg, boolean cancelable,
			final boolean goBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton("OK", null);
		if (goBack) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					activity.finish();
				}
			});
		}
		builder.show();
	}

	public static void log(Object who, String msg) {
		String tag = who == null ? "Utils" : who instanceof String ? (String) who : who.getClass().getSimpleName();
		Log.d(tag.length() == 0 ? "Utils" : tag, String.valueOf(msg));
	}

	public static void logWsDetails(String url, Map<String, String> params, String response) {
		Log.d("WS", "url: " + url + " params: " + params + " response: " + response);
	}

	/**
	 * Posts params as a form off the main thread and hands the body, or "" when the request fails,
	 * to listener on the main thread.
	 */
	public static void makeServiceCall(Context context, final String url, final Map<String, String> params,
			final ServiceResponseListener listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.toString().getBytes(StandardCharsets.UTF_8));
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream()) {
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0; ) {
							body.write(buffer, 0, n);
						}
					}
					String response = body.toString("UTF-8");
					logWsDetails(url, params, response);
					return response;
				} catch (Exception e) {
					Log.d("WS", "request failed: " + url, e);
					return "";
				}
			}

			@Override
			protected void onPostExecute(String response) {
				listener.onServiceResponse(response);
			}
		}.execute();
	}
}
