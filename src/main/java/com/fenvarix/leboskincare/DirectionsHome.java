/*
 * Reads a location's latitude, longitude and name from the starting intent and shows the name as
 * the header title. When the user taps the open control, it builds a geo URI and passes it to any
 * maps app through ACTION_VIEW.
 */
package com.fenvarix.leboskincare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fenvarix.leboskincare.header.Header;

/**
 * Shows a location (extras lat, lon, loc) and hands it to the device's maps app.
 */
public class DirectionsHome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directions);
		final String lat = getIntent().getStringExtra("lat");
		final String lon = getIntent().getStringExtra("lon");
		final String loc = getIntent().getStringExtra("loc");
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, loc);
		findViewById(R.id.directions_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coordinates appear twice, once as the map centre and once inside q, where
				// the encoded name in brackets labels the pin; with lat 1.5, lon 2 and loc "A B"
				// this gives geo:1.5,2?q=1.5,2(A%20B).
				Uri place = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(loc) + ")");
				startActivity(new Intent(Intent.ACTION_VIEW, place));
			}
		});
	}
}
