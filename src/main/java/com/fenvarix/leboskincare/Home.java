/*
 * Lists the app's top-level screens and starts the one tapped. ENTRIES supplies the row labels,
 * and entry turns a row position into the intent for that screen. The two are tied by index, so
 * the label at each position must match the case with the same number. The Blog, Services and
 * Gallery rows also pass their label on as the next screen's title or gallery name.
 */
package com.fenvarix.leboskincare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.constants.Keys;
import com.fenvarix.leboskincare.integration.TermsAndConditions;
import com.fenvarix.leboskincare.lottery.ScratchOff;
import com.fenvarix.leboskincare.loyalty.LoyaltyRegister;
import com.fenvarix.leboskincare.modules.Blog;
import com.fenvarix.leboskincare.modules.Menu;
import com.fenvarix.leboskincare.multigallery.NewGallery;
import com.fenvarix.leboskincare.refer.ReferForm;
import com.fenvarix.leboskincare.refer.ReferMain;

/**
 * The start: one entry for each screen that no other screen opens; its footer opens Our Locations.
 */
public class Home extends Activity {

	/**
	 * Row labels, in the order entry's cases expect; reordering or inserting one sends every later
	 * row to the wrong screen unless the switch changes with it.
	 */
	static final String[] ENTRIES = { "Terms & Conditions", Keys.REQUEST_A_NEW_APPT, "Scratch Off",
			"Loyalty", "Blog", "Services", "Gallery", "Referral", "Refer form" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		ListView list = (ListView) findViewById(R.id.home_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ENTRIES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(entry(position));
			}
		});
	}

	/**
	 * Maps a row position to its screen; the three content modules also get their module id, and
	 * their heading is taken from ENTRIES so it matches the tapped row.
	 */
	private Intent entry(int position) {
		switch (position) {
			case 0:
				return new Intent(this, TermsAndConditions.class);
			case 1:
				return new Intent(this, Reservation.class);
			case 2:
				return new Intent(this, ScratchOff.class);
			case 3:
				return new Intent(this, LoyaltyRegister.class);
			case 4:
				return new Intent(this, Blog.class).putExtra("module_id", Globals.BLOG_MODULE_ID)
						.putExtra("salon_id", Globals.SALON_ID).putExtra("title", ENTRIES[position]);
			case 5:
				return new Intent(this, Menu.class).putExtra("module_id", Globals.MENU_MODULE_ID)
						.putExtra("title", ENTRIES[position]);
			case 6:
				return new Intent(this, NewGallery.class).putExtra("module_id", Globals.GALLERY_MODULE_ID)
						.putExtra("galName", ENTRIES[position]);
			case 7:
				return new Intent(this, ReferMain.class);
			// Position 8, the last row, lands here, and so would any position outside the cases
			// above.
			default:
				return new Intent(this, ReferForm.class);
		}
	}
}
