/*
 * Appointment request form whose location field is chosen, not typed. Tapping the field starts
 * LocationsScreen for a result, tagged with this class's canonical name. The chosen location's
 * name comes back in the "name" extra and is written into the field.
 */
package com.fenvarix.leboskincare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenvarix.leboskincare.constants.Keys;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.leboskincare.locations.LocationsScreen;

/**
 * Appointment request: its location field is filled by choosing from Our Locations.
 */
public class Reservation extends Activity {

	/**
	 * Request code that lets onActivityResult recognise the result of the location pick.
	 */
	private static final int PICK_LOCATION = 1;
	EditText location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, Keys.REQUEST_A_NEW_APPT);
		location = (EditText) findViewById(R.id.reservation_location);
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Reservation.this, LocationsScreen.class)
						.putExtra(Keys.CANONICAL_NAME, Reservation.class.getCanonicalName()), PICK_LOCATION);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as a cancelled pick, leaves the field unchanged.
		if (requestCode == PICK_LOCATION && resultCode == RESULT_OK) {
			location.setText(data.getStringExtra("name"));
		}
	}
}
