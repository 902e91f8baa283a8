/*
 * Shared compile-time constants: string keys, integer codes and web-service log prefixes, with
 * nested interfaces that group payment-mode labels, preference-style keys and intent extra keys.
 * Most members are static final and cannot change at runtime, except IS_SELECTED, which is plain
 * static state shared by every class that touches it.
 */
package com.fenvarix.leboskincare.constants;

/**
 * Holds app globals
 *
 */
public class Constants {

    public static final String AUTH_TYPE = "auth_type";
    public static final String ONLINE_BOOKING_UI_TYPE = "ui_type";
    public static final String LOYALTY_ENABLED = "loyalty_enabled";
    public static final String REVIEW_ENABLED = "review_enabled";
    public static final String LOYALTY_POINTS = "loyalty_points";
    public static final String REFERRAL_TYPES = "referrals_type";
    public static final String LOYALTY_LOGIN_TYPE = "loyalty_login_type";
    public static final String REVIEW_PROMPT = "review_prompt";
    public static final String GOOGLE_REVIEW_URL = "google_url";
    public static final String YELP_REVIEW_URL = "yelp_url";

    public static final String REVIEW_RATING_TYPE = "rating_type";

  public static final String DOT_PUSHPOPS = ".pushpops";

    /**
     * The integer codes 1007, 1008 and 1009, together with 1010 to 1013 and 4444 below, are all
     * distinct, so one int can be compared against any of them without ambiguity.
     */
    public static final int AUTH_NET_CONST = 1007;
    public static final int PAYPAL_CONST = 1008;
    public static final int CPAY_CONST = 1009;
    /**
     * This field is not final. It holds one process-wide flag that starts false and keeps whatever
     * value was last written, with no tie to any instance.
     */
    public static boolean IS_SELECTED = false;

  /**
   * Each of these names is its own value, so the constant and the literal string are
   * interchangeable in comparisons.
   */
  public static final String _22740 = "22740";
  public static final String _22741 = "22741";

    public static final int TEST_CONST = 1010;
    public static final int PRODUCTION_CONST = 1011;
    public static final int BLUEFIN_CONST = 1012;
    public static final int STRIPE_CONST = 1013;
    public static final int AMEX_CONST = 4444;
    public static final String _11720 = "11720";
    /**
     * The delimiter is a single semicolon, which has no special meaning in a regular expression,
     * so it can be passed to String.split as is.
     */
    public static final String SERVICE_NAMES_DELIMITER = ";";


    /**
     * Each prefix ends in " : " so that a value appended to it reads directly after the label in a
     * log line.
     */
    public static final String REQUEST_PARAMS = "WS Call :: RequestParams : ";
    public static final String REQUEST_URL = "WS Call :: RequestUrl : ";
    public static final String POSTMAN_PARAMS = "WS Call :: PostmanParams : ";
    public static final String RESPONSE = "WS Call :: Response : ";

  public static final String ONLINE_GROUP_BOOKING = "ob_group_booking";
  public static final String GOTO_SPECIALS = "GOTO_SPECIALS";

  public static final String UNIQUE_ADDRESS = "uniqueAddress";
  /**
     * Paypal/ payment types
     */
    public interface PaypalTypes {
        /**
         * These labels start with a capital letter, so a comparison made with equals only matches
         * that exact casing.
         */
        public static final String TEST = "Test";
        public static final String LIVE = "Live";
    }

    /**
     * Interface members are implicitly public static final, so these keys are constants just like
     * the outer ones.
     */
    public interface SpKeys{
        public static final String SHOW_CANCEL_APPT = "show_cancel_appt";
        public static final String SHOW_RESCHEDULE_APPT = "show_reschedule_appt";

    }

    public interface IntentKeys{
        public static final String TITLE = "title";
        public static final String FROM_STAFF = "fromStaff";
        public static final String SERVICE_NAME = "service_name";
        public static final String SHOW_CHECK_IN = "SHOW_CHECK_IN";
        public static final String SHOW_SPLASH = "SHOW_SPLASH";
        public static final String FROM_TEAM_MENU = "fromTeamMenu";
        public static final String SALON_ID = "salon_id";
        public static final String MENU_ID = "menu_id";
        public static final String SHOW_SUB_FOOTER = "show_sub_footer";
        /**
         * This has the same value as Keys.SLC_ID, so a value stored under one key can be read back
         * with the other.
         */
        public static final String SLC_ID = "slc_id";

    }
}
