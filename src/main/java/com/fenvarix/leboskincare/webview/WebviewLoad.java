/*
 * Shows the page at the "url" extra inside the app, with the "title" extra as the header title.
 */
package com.fenvarix.leboskincare.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.header.Header;

/**
 * A web page (extra "url") under the header's "title".
 */
public class WebviewLoad extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps the links the page follows inside this view instead of
		// handing them to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
