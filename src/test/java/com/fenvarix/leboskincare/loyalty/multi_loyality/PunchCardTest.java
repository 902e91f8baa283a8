/*
 * Checks how MultiLoyaltyMainFragmentBackup lays out punch slots for a given punch count and
 * requirement. It also provides slots(), which LoyaltyTest uses to read a card. card() builds one
 * offer as a JSON string, hosts the fragment in a bare FragmentActivity and returns the fragment's
 * view after its transaction has run.
 */
package com.fenvarix.leboskincare.loyalty.multi_loyality;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PunchCardTest extends AppTest {

	/**
	 * The card's slots in order as "." free, "x" punched, "o" the one clickable free slot; hidden
	 * slots are left out.
	 */
	static String slots(View card) {
		StringBuilder slots = new StringBuilder();
		ViewGroup rows = card.findViewById(R.id.imageslayout);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			// A hidden row is skipped whole, because the visibility check sits in the loop
			// condition.
			for (int i = 0; row.getVisibility() == View.VISIBLE && i < row.getChildCount(); i++) {
				View slot = row.getChildAt(i);
				if (slot.getVisibility() == View.VISIBLE) {
					// A bitmap background marks a punched slot. Otherwise, being clickable tells
					// the next free slot apart from the rest.
					slots.append(slot.getBackground() instanceof BitmapDrawable ? "x" : slot.isClickable() ? "o" : ".");
				}
			}
		}
		return slots.toString();
	}

	private static View card(int punch, int punchReq) throws Exception {
		// punch and punch_req are stored as strings in the offer JSON.
		ArrayList<String> offers = new ArrayList<String>();
		offers.add(new JSONObject().put("offer_id", "1").put("offer", "Facials").put("punch", "" + punch)
				.put("punch_req", "" + punchReq).put("prize", "Free Products").toString());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MultiLoyaltyMainFragmentBackup card = MultiLoyaltyMainFragmentBackup.newInstance(0, offers);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commit();
		// executePendingTransactions runs the commit at once, so getView returns the created view.
		host.getSupportFragmentManager().executePendingTransactions();
		return card.getView();
	}

	@Test
	public void slotsFollowPunchReqAndPunch() throws Exception {
		assertEquals("o....", slots(card(0, 5)));
		// The number of slots equals punch_req. With 5 of 7, five slots are punched and the sixth
		// is clickable. At 20 of 20, all slots are punched and none is clickable.
		assertEquals("xxxxxo.", slots(card(5, 7)));
		assertEquals("xxxxxxo.....", slots(card(6, 12)));
		assertEquals("xxxxxxxxxxo.........", slots(card(10, 20)));
		assertEquals("xxxxxxxxxxxxxxxxxxxx", slots(card(20, 20)));
	}
}
