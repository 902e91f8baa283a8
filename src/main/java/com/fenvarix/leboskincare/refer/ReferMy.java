/*
 * Lists the voucher strings that ReferGlobals keeps for this user and lets the user remove one
 * through a confirm dialog. showVouchers is the one place that reads the store and rebuilds the
 * list, so it runs at start and again after every removal. An empty store also brings up an alert
 * pointing to Add my referral.
 */
package com.fenvarix.leboskincare.refer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;

import java.util.List;

/**
 * My Rewards: the vouchers the user added; tapping one offers to remove it.
 */
public class ReferMy extends Activity {

	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "My Rewards");
		((Footer) findViewById(R.id.footer)).setActivity(this);
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's item is the voucher string itself, so it both titles the dialog and
				// names what to remove.
				final String voucher = (String) parent.getItemAtPosition(position);
				new AlertDialog.Builder(ReferMy.this).setTitle(voucher)
						.setMessage("Remove this voucher?")
						.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ReferGlobals.removeGiftcard(ReferMy.this, voucher);
								// Builds a fresh adapter from the store so the removed voucher
								// drops out of the list.
								showVouchers();
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
		showVouchers();
	}

	void showVouchers() {
		List<String> vouchers = ReferGlobals.getGiftcards(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, vouchers));
		// Removing the last voucher also reaches this branch, so the alert appears after that
		// removal too.
		if (vouchers.isEmpty()) {
			Utils.showIosAlert(this, "My Rewards", "You have no vouchers yet. Add one through Add my referral.");
		}
	}
}
