/*
 * Holds the salon's fixed identity, the module ids Home passes to its content screens, and every
 * server endpoint, each built on one API base. It also keeps a few public mutable strings shared
 * app-wide. Its helpers cover network checks, logging, one private preferences file, email and
 * phone validation, and Base64.
 */
package com.fenvarix.leboskincare.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Patterns;

import com.fenvarix.utilslib.Utils;

import java.nio.charset.StandardCharsets;

/**
 * Per-salon settings, the server's URLs and small helpers shared by every screen.
 */
public class Globals {

	/**
	 * Salon identity; Home passes SALON_ID to Blog as the "salon_id" extra.
	 */
	public static final int SALON_ID = 1208;
	public static final String SALON_NAME = "Skin Care Salon";

	/**
	 * Module ids the launcher passes to Blog, Menu and NewGallery.
	 */
	public static final int BLOG_MODULE_ID = 10;
	public static final int MENU_MODULE_ID = 20;
	public static final int GALLERY_MODULE_ID = 30;

	/**
	 * Base of every endpoint below, so changing it moves all of them at once.
	 */
	private static final String API = "https://backend.example/API/";

	public static final String MAPS_URL = API + "locations/";
	public static final String URL_LOTTERY_TRAIL = API + "lottery/trail";
	public static final String URL_LOTTERY_CHECK = API + "lottery/check";
	public static final String URL_LOTTERY_SUBMIT_WINNER = API + "lottery/claim";
	public static final String LOYALTY_REGISTER = API + "loyalty/register";
	public static final String MULTI_LOYALTY_USER_PUNCH = API + "loyalty/offers/";
	public static final String MULTI_LOYALTY_SET_USER_PUNCH = API + "loyalty/punch/";
	public static final String LOYALTY_SET_USER_PUNCH = API + "loyalty/set_punch/";
	public static final String BLOG_DYN = API + "blog/";
	public static final String MENU_CATEGORY_DYN = API + "menu/";
	public static final String MENU_DETAILS_DYN = API + "menu_items/";
	public static final String URL_REFERAL_CHECK_VOUCHER = API + "referral/check_voucher";
	public static final String REFERRAR_FORM = API + "referral/form";
	public static final String URL_REFERRAL_INFO = API + "referral/info";
	public static final String URL_REFERAL_LINK = API + "referral/join/";
	public static final String URL_REFERAL_GET_REFID = API + "referral/ref_id";
	public static final String URL_REFERED_FRIEND_LIST = API + "referral/friends";

	/**
	 * Public mutable state shared through the class; each starts empty and any code can read or
	 * overwrite it.
	 */
	public static String Blog_Image = "";
	public static String Blog_Title = "";
	public static String Blog_Desc = "";
	public static String LOYALITY_SHARE_TEXT = "";

	/**
	 * Name of the single preferences file that savePreferences and loadPreferences share, opened
	 * in private mode.
	 */
	private static final String PREFERENCES = "globals";

	public static boolean haveInternet(Context context) {
		return NetworkGlobals.haveInternet(context);
	}

	public static void log(Object who, String msg) {
		Utils.log(who, msg);
	}

	/**
	 * commit writes synchronously and returns only after the file is saved, so a load right after
	 * it sees the new value.
	 */
	public static void savePreferences(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * @return the stored value, or "" when nothing is stored under key
	 */
	public static String loadPreferences(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	public static boolean emailValidate(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * A phone number as Patterns.PHONE reads it, with 10 to 15 digits.
	 */
	public static boolean isValidMobile(String phone) {
		// A number must pass two checks: Patterns.PHONE must accept its format, and then its
		// digits are counted.
		if (phone == null || !Patterns.PHONE.matcher(phone.trim()).matches()) {
			return false;
		}
		// Counts digits only, so "+1 (555) 010-0199" counts 11 and passes, while "555-0199" counts
		// 7 and fails.
		int digits = phone.replaceAll("[^0-9]", "").length();
		return digits >= 10 && digits <= 15;
	}

	public static String base64Encode(String text) {
		// Encodes the UTF-8 bytes with NO_WRAP, so even long input yields one line with no line
		// breaks; a null text throws.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
