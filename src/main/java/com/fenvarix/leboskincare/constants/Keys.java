/*
 * Interface constants, implicitly public static final, that name shared keys and labels, used
 * either by implementing the interface or by referring to it directly.
 */
package com.fenvarix.leboskincare.constants;

public interface Keys {

  String IMAGE_PATH = "IMAGE_PATH";
  String BOOKING_TYPES = "booking_types";
  String BOOK_ONLINE = "Book Online";
  String REQUEST_A_NEW_APPT = "Request a new Appt";
  String CUSTOMER_ID = "customer_id";
  String SALON_HOURS = "salonHours";
  String EMAIL = "email";
  /**
   * The constants name and NAME hold the same value "name", so either one reads the same entry.
   */
  String name = "name";
  String NAME = "name";
  String PHONE = "phone";
  String CATEGORY_WISE_SERVICES_HM = "categoryWiseServicesHm";
  String SPECIAL_GEOFENCE = "specialGeofence";
  String UNIQUE_CODE = "unique_code";
  String IMAGE = "image";
  String CLIENT_ID = "client_id";

  /**
   * REQUEST_APPT_REFRESH is the only int member; every other member is a String.
   */
  int REQUEST_APPT_REFRESH = 1;
  String REFRESH_SCROLL_SERVICE = "REFRESH_SCROLL_SERVICE";
  String CATEGORY_ID = "categoryId";
  String STATUS = "status";
  /**
   * "message" is also the extra key that NetworkGlobals uses when it broadcasts a response body.
   */
  String MESSAGE = "message";
  String MSG = "msg";
  String CANONICAL_NAME = "CANONICAL_NAME";
  String FROM_PUSH = "from_push";
  String FROM_BOTSPOPUP = "FROM_BOTSPOPUP";
  String TYPE = "TYPE";
  /**
   * This value equals Constants.IntentKeys.SLC_ID.
   */
  String SLC_ID = "slc_id";
  String REGISTRATION_ID = "registrationid";
  String ACCEPT_FUTURE_DATE = "accept_future_date";
}
