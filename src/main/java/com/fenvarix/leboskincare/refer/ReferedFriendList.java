/*
 * Shows the people in the static list rObj, one row each, built once when the screen is created.
 * The list must be filled before the screen opens, because later changes show only when the screen
 * is created again.
 */
package com.fenvarix.leboskincare.refer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;

import java.util.ArrayList;

/**
 * The people the user referred, as ReferMain loaded them into rObj.
 */
public class ReferedFriendList extends Activity {

	/**
	 * Shared by every instance and never cleared here; while it is empty the screen shows an empty
	 * list.
	 */
	public static ArrayList<ReferObj> rObj = new ArrayList<ReferObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Referred Friends");
		((Footer) findViewById(R.id.footer)).setActivity(this);
		ArrayList<String> rows = new ArrayList<String>();
		for (ReferObj r : rObj) {
			// Each row joins five fields with line breaks in this order: name, email, "Added on:
			// ...", "Redeemed: ..." and "Source: ...".
			rows.add(r.getRefered_name() + "\n" + r.getRefered_email() + "\nAdded on: " + r.getAddedon()
					+ "\nRedeemed: " + r.getRedeem() + "\nSource: " + r.getSource());
		}
		((ListView) findViewById(R.id.listView1))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
