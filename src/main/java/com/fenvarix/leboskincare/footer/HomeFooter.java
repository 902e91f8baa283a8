/*
 * Home's bottom bar, built in code, with one button that starts LocationsScreen from the context
 * that inflated it.
 */
package com.fenvarix.leboskincare.footer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvarix.leboskincare.constants.Keys;
import com.fenvarix.leboskincare.locations.LocationsScreen;

/**
 * Home's bottom bar: "Our Locations" opens the location list, whose rows then open directions.
 */
public class HomeFooter extends LinearLayout {

	public HomeFooter(final Context context, AttributeSet attrs) {
		super(context, attrs);
		Button locations = new Button(context);
		locations.setText("Our Locations");
		locations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tags the request with this class's canonical name under CANONICAL_NAME, the same
				// key Reservation fills with its own name; HomeTest checks for this value.
				context.startActivity(new Intent(context, LocationsScreen.class)
						.putExtra(Keys.CANONICAL_NAME, HomeFooter.class.getCanonicalName()));
			}
		});
		addView(locations);
	}
}
