/*
 * Keeps the referral voucher codes in one preference, "REFER_VOUCHERS". Each change reads the
 * whole list, edits it and writes it back through saveVouchersToGlobals.
 */
package com.fenvarix.leboskincare.refer;

import android.content.Context;

import com.fenvarix.leboskincare.constants.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReferGlobals {
	
	/**
	 * Returns 0 and saves nothing if the code is already present, or 1 after appending and saving
	 * it.
	 */
	public static int addGiftcard(Context ctx, String giftcard) {
		List<String> giftcards = getGiftcards(ctx);
		if(giftcards.contains(giftcard)) {
			return 0;
		} else {
			giftcards.add(giftcard);
			saveVouchersToGlobals(ctx, giftcards);
			return 1;
		}
	}

	
	public static List<String> getGiftcards(Context ctx) {
		List<String> gifts = new ArrayList<String>();
		
		// Relies on a non-null result. "" gives an empty list, "A1" gives [A1] and "A1,B2" gives
		// [A1, B2].
		String vouchers = Globals.loadPreferences(ctx, "REFER_VOUCHERS");
		
		if(vouchers.length() == 0) {
			
			
		} else if(vouchers.length()>0 && !vouchers.contains(",")){
			
			gifts.add(vouchers);
			
		} else {
			
			gifts = new ArrayList<String>(Arrays.asList(vouchers.split(",")));
		}
		
		return gifts;
	}
	
	public static void removeGiftcard(Context ctx, String giftcard){
		List<String> giftcards = getGiftcards(ctx);
		
		if(giftcards.contains(giftcard)) {
			giftcards.remove(giftcard);
			
		}
		
		saveVouchersToGlobals(ctx, giftcards);
	}
	
	// Stores the vouchers as one comma separated preference value
	public static void saveVouchersToGlobals(Context ctx, List<String> giftcards) {
		String cardsStr = "";
		for(int i=0; i<giftcards.size(); i++) {
			// Empty entries are skipped and the trailing comma is removed, so [A1, "", B2] is
			// stored as "A1,B2".
			if(giftcards.get(i).length()>0)
				cardsStr += giftcards.get(i) + ",";
		}
		
		Globals.savePreferences(ctx, "REFER_VOUCHERS", cardsStr.length() > 0 ? cardsStr.substring(0, cardsStr.length()-1) : "");
	}
}
