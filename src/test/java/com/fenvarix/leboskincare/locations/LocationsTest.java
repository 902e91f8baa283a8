/*
 * Drives the locations flow: the terms screen, the location list reached from Home's footer, the
 * directions screen and its maps intent, the search filter, and choosing a location for a
 * reservation. Names, addresses and coordinates are read from backendData() rather than written
 * here. The search counts, though, assume three locations holding the searched words. Screens are
 * chained by taking the intent each click starts and starting the activity it names.
 */
package com.fenvarix.leboskincare.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.DirectionsHome;
import com.fenvarix.leboskincare.Home;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.Reservation;
import com.fenvarix.leboskincare.integration.TermsAndConditions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LocationsTest extends AppTest {

	@Test
	public void termsShowTheBackendsText() throws Exception {
		final TermsAndConditions terms = start(TermsAndConditions.class, null);
		// The terms text arrives asynchronously, so the test waits for a non-empty content view
		// before comparing.
		waitUntil(() -> text(terms.getWindow().getDecorView(), R.id.content).length() > 0);
		assertEquals(backendData().getString("terms"), text(terms.getWindow().getDecorView(), R.id.content));
		assertEquals("Terms & Conditions", headerTitle(terms));
		// On the terms screen the team and newsletter sections stay hidden.
		assertEquals(View.GONE, terms.findViewById(R.id.ourteam).getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.newsletter).getVisibility());
	}

	private LocationsScreen openLocationsFromHome() {
		// The footer's first child is the locations entry. Its click starts an intent, which is
		// then used to start LocationsScreen.
		Home home = start(Home.class, null);
		((android.view.ViewGroup) home.findViewById(R.id.home_footer)).getChildAt(0).performClick();
		LocationsScreen screen = start(LocationsScreen.class, nextStarted(home));
		// Waits until all three rows exist, so the later getChildAt calls find them.
		awaitRows((ListView) screen.findViewById(R.id.location_list), 3);
		return screen;
	}

	@Test
	public void locationOpensDirectionsInTheMapsApp() throws Exception {
		LocationsScreen screen = openLocationsFromHome();
		ListView list = screen.findViewById(R.id.location_list);
		JSONArray locations = backendData().getJSONArray("locations");
		// Rows are expected in the same order as the backend's locations array.
		for (int i = 0; i < 3; i++) {
			assertEquals(locations.getJSONObject(i).getString("location_name"), text(list.getChildAt(i), R.id.name));
			assertEquals(locations.getJSONObject(i).getString("address"), text(list.getChildAt(i), R.id.addr));
		}
		list.getChildAt(1).performClick();
		Intent directions = nextStarted(screen);
		JSONObject second = locations.getJSONObject(1);
		assertEquals(DirectionsHome.class.getName(), directions.getComponent().getClassName());
		// Coordinates travel as strings in the extras lat and lon, and the name in loc.
		assertEquals(second.getString("latitude"), directions.getStringExtra("lat"));
		assertEquals(second.getString("longitude"), directions.getStringExtra("lon"));
		assertEquals(second.getString("location_name"), directions.getStringExtra("loc"));

		DirectionsHome home = start(DirectionsHome.class, directions);
		assertEquals(second.getString("location_name"), headerTitle(home));
		home.findViewById(R.id.directions_open).performClick();
		Intent maps = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		Uri place = maps.getData();
		assertEquals("geo", place.getScheme());
		// The geo URI begins with "geo:lat,lon" built from the same strings, and the place name
		// goes in its query part.
		assertTrue(place.toString().startsWith("geo:" + second.getString("latitude") + "," + second.getString("longitude")));
		assertTrue(place.getQuery().contains(second.getString("location_name")));
	}

	@Test
	public void searchMatchesNamePlusAddress() {
		// Text is typed while the download is held back and the list is still empty, then the
		// download is released.
		Runnable download = holdBackgroundTasks();
		LocationsScreen early = start(LocationsScreen.class, null);
		EditText typed = early.findViewById(R.id.search);
		typed.setText("river");
		download.run();
		awaitRows((ListView) early.findViewById(R.id.location_list), 3);
		// Setting the same text again runs the filter over the loaded rows, leaving one match.
		typed.setText("river");
		assertEquals(1, ((ListView) early.findViewById(R.id.location_list)).getAdapter().getCount());

		LocationsScreen screen = openLocationsFromHome();
		ListView list = screen.findViewById(R.id.location_list);
		EditText search = screen.findViewById(R.id.search);
		// Matching ignores case: "RIVER" finds the same single row as "river".
		search.setText("RIVER");
		assertEquals(1, list.getAdapter().getCount());
		// "spa 12 main" spans a name and an address, so matching works on the name and address
		// together.
		search.setText("spa 12 main");
		assertEquals(1, list.getAdapter().getCount());
		search.setText("springfield");
		assertEquals(2, list.getAdapter().getCount());
		search.setText("paris");
		assertEquals(0, list.getAdapter().getCount());
		// Text of only spaces brings back all three rows.
		search.setText("   ");
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void reservationTakesTheChosenLocationsName() throws Exception {
		Reservation reservation = start(Reservation.class, null);
		reservation.findViewById(R.id.reservation_location).performClick();
		Intent pick = nextStarted(reservation);
		// The reservation passes its own canonical name under CANONICAL_NAME. Because of it, a row
		// click returns RESULT_OK and finishes, instead of opening directions.
		assertEquals(Reservation.class.getCanonicalName(), pick.getStringExtra("CANONICAL_NAME"));
		LocationsScreen screen = start(LocationsScreen.class, pick);
		ListView list = (ListView) awaitRows((ListView) screen.findViewById(R.id.location_list), 3);
		list.getChildAt(2).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The screen's result is handed back to the reservation by hand. The reservation then
		// shows the third location's name in its location field.
		shadowOf(reservation).receiveResult(pick, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals(backendData().getJSONArray("locations").getJSONObject(2).getString("location_name"),
				text(reservation.getWindow().getDecorView(), R.id.reservation_location));
	}
}
