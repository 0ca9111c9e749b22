/*
 * Keeps the user's session, profile, location and app flags in one private SharedPreferences file,
 * so any code can read or write them without a Context. start opens the file once and holds it in
 * a static field. Each store or set method writes one key, and each getter reads that key back
 * with a fixed default. Until start has run, writes do nothing and getters return their defaults,
 * so start must come first. resetUserDetails clears only the login and profile subset, by writing
 * empty strings and false rather than removing keys.
 */
package com.tc.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedData {

  private static Context _context;
  /**
   * Stays null until start runs. Every method checks it, so null means the store is not ready:
   * writes are skipped and reads fall back to their defaults.
   */
  private static SharedPreferences sharedPrefrences = null;

  public static void start(Context context) {
    // Only the first call opens the file. Later calls, even with a different Context, keep the
    // preferences opened the first time.
    if (sharedPrefrences == null) {
      sharedPrefrences = context.getSharedPreferences("com.tc.shared", Context.MODE_PRIVATE);
      _context = context;
    }
  }

  public static void storeUserEmail(String user_email) {
    if (sharedPrefrences != null) {
      // apply updates the in-memory copy at once and writes to disk in the background, so a getter
      // called right after already sees the new value.
      sharedPrefrences.edit().putString("USER_EMAIL", user_email).apply();
    }
  }

  public static void storeUserPhoneNo(String user_phone) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("USER_PHONE", user_phone).apply();
    }
  }

  public static void storeLanguage(String language) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("SELECTED_LANGUAGE", language).apply();
    }
  }

  public static void storeUserAddr(String addr) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("ADDR", addr).apply();
    }
  }

  public static void storeUserState(String state) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("STATE", state).apply();
    }
  }

  public static void storeUserReferralCode(String referral) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("REFERRAL", referral).apply();
    }
  }

  public static void storeActIntent(int intent) {
    if (sharedPrefrences != null) {
      // Int and boolean keys are written with commit, which writes to disk before returning; its
      // boolean result is ignored here.
      sharedPrefrences.edit().putInt("INTENT", intent).commit();
    }
  }

  public static void storeUserPoints(String points) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("POINTS", points).apply();
    }
  }

  public static void storeUserLatLng(String lat, String lng, String time) {
    if (sharedPrefrences != null) {
      // Each coordinate and the time go through their own edit, so the three keys change one after
      // another rather than as one batch.
      sharedPrefrences.edit().putString("USER_LAT", lat).apply();
      sharedPrefrences.edit().putString("USER_LNG", lng).apply();
      sharedPrefrences.edit().putString("LAT_LNG_TIME", time).apply();
    }
  }

  public static void storeUserID(String id) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("USER_ID", id).apply();
    }
  }

  public static void storeUserGender(String gender) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("GENDER", gender).apply();
    }
  }

  public static void storeUserAgeGroup(String age) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("AGE", age).apply();
    }
  }

  public static void storeUnreadNotificationsNum(int num) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putInt("UNREAD_NOTI", num).commit();
    }
  }

  /**
   * The parameter is a boxed Boolean and putBoolean takes a primitive, so passing null throws
   * NullPointerException on unboxing. The same holds for the other Boolean-typed store methods.
   */
  public static void storeIsUserInfoSaved(Boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("IS_USER_INFO_SAVED", val).commit();
    }
  }

  public static void storeShowPitaara(Boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("SHOW_PITAARA", val).commit();
    }
  }

  /**
   * Despite its name this method writes the PASSWORD flag; getUserPwd reads it back.
   */
  public static void hasUserPwd(Boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("PASSWORD", val).commit();
    }
  }

  public static void storeFirstName(String first_name) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("FNAME", first_name).apply();
    }
  }

  public static void storeLastName(String last_name) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("LNAME", last_name).apply();
    }
  }

  public static void storeUserDOB(String dob) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("DOB", dob).apply();
    }
  }

  public static void storeJustLoggedIn(Boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("JUST_LOGGED_IN", val).commit();
    }
  }

  public static void storeISOCode(String iso_code) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("ISO_CODE", iso_code).apply();
    }
  }

  public static void storeCurrencyCode(String currency_code) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("CURRENCY_CODE", currency_code).apply();
    }
  }

  public static void storeLoginOtp(String otp) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("LOGIN_OTP", otp).apply();
    }
  }

  public static void storeGooglePlacesAPIKey(String places_api_key) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("PLACES_API_KEY", places_api_key).apply();
    }
  }

  public static void storeAUTHToken(String auth_token) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("AUTH_TOKEN", auth_token).apply();
    }
  }

  public static void storeCustomerAPIKey(String customer_api_key) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("API_KEY", customer_api_key).apply();
    }
  }

  public static void storeFCMId(String firebase_id) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putString("FIREBASE_ID", firebase_id).apply();
    }
  }

  public static void storeIsLoggedIn(Boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("IS_LOGGED_IN", val).commit();
    }
  }

  /**
   * Every value is overwritten with an empty string or false, so string getters return ""
   * afterwards, just as if the value had never been set. Keys not listed here survive a reset,
   * including language, auth token, API keys, FCM id, address, points, JUST_LOGGED_IN and the
   * launch flags. Before start, every call here is skipped and nothing changes.
   */
  public static void resetUserDetails() {
    storeIsLoggedIn(false);
    storeFirstName("");
    storeLastName("");
    storeUserPhoneNo("");
    storeUserEmail("");
    storeShowPitaara(false);
    storeUserAgeGroup("");
    storeUserGender("");
    hasUserPwd(false);
    storeLoginOtp("");
    storeIsUserInfoSaved(false);
    storeUserID("");
    // USER_INFO is written as false, while isDialogShown defaults to true. After a reset,
    // isDialogShown therefore returns false, not the true a fresh install would give.
    setDialogShown(false);
    // Stores empty strings, so getUserLat afterwards returns "" rather than null.
    storeUserLatLng("","","");
  }

  public static void storeFirst(boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("FIRST", val).commit();
    }
  }

  public static String getUserEmail() {
    // Starts as null, unlike most string getters here. Before start this returns null; once
    // started it returns "" when the key is unset.
    String user_email = null;
    if (sharedPrefrences != null) user_email = sharedPrefrences.getString("USER_EMAIL", "");
    return user_email;
  }

  public static String getUserPhoneNo() {
    String user_phone = "";
    if (sharedPrefrences != null) user_phone = sharedPrefrences.getString("USER_PHONE", "");
    return user_phone;
  }

  public static String getLanguage() {
    // Falls back to "en" both before start and when no language has been stored.
    String language = "en";
    if (sharedPrefrences != null) language = sharedPrefrences.getString("SELECTED_LANGUAGE", "en");
    return language;
  }

  public static String getUserAddr() {
    String address = "";
    if (sharedPrefrences != null) address = sharedPrefrences.getString("ADDR", "");
    return address;
  }

  public static String getUserState() {
    String state = "";
    if (sharedPrefrences != null) state = sharedPrefrences.getString("STATE", "");
    return state;
  }

  public static String getUserReferralCode() {
    String referral = "";
    if (sharedPrefrences != null) referral = sharedPrefrences.getString("REFERRAL", "");
    return referral;
  }

  public static int getActIntent() {
    // Returns 0 both before start and when nothing has been stored.
    int act_Intent = 0;
    if (sharedPrefrences != null) act_Intent = sharedPrefrences.getInt("INTENT", 0);
    return act_Intent;
  }

  public static String getUserPoints() {
    String user_points = "";
    if (sharedPrefrences != null) user_points = sharedPrefrences.getString("POINTS", "");
    return user_points;
  }

  public static String getUserLat() {
    // Like getUserEmail, this gives null before start but "" once started and unset. getUserLng
    // and getUserLatLngTime behave the same way.
    String user_lat = null;
    if (sharedPrefrences != null) user_lat = sharedPrefrences.getString("USER_LAT", "");
    return user_lat;
  }

  public static String getUserLng() {
    String user_lng = null;
    if (sharedPrefrences != null) user_lng = sharedPrefrences.getString("USER_LNG", "");
    return user_lng;
  }

  public static String getUserLatLngTime() {
    String time = null;
    if (sharedPrefrences != null) time = sharedPrefrences.getString("LAT_LNG_TIME", "");
    return time;
  }

  public static String getUserID() {
    String user_id = "";
    if (sharedPrefrences != null) user_id = sharedPrefrences.getString("USER_ID", "");
    return user_id;
  }

  public static String getUserGender() {
    String gender = "";
    if (sharedPrefrences != null) gender = sharedPrefrences.getString("GENDER", "");
    return gender;
  }

  public static String getUserAgeGroup() {
    String age = "";
    if (sharedPrefrences != null) age = sharedPrefrences.getString("AGE", "");
    return age;
  }

  public static Boolean getShowPitaara() {
    // getBoolean returns a primitive that is boxed on assignment, so this Boolean getter never
    // returns null.
    Boolean show_pitaara = false;
    if (sharedPrefrences != null) show_pitaara = sharedPrefrences.getBoolean("SHOW_PITAARA", false);
    return show_pitaara;
  }

  public static Boolean getUserPwd() {
    Boolean pwd = false;
    if (sharedPrefrences != null) pwd = sharedPrefrences.getBoolean("PASSWORD", false);
    return pwd;
  }

  public static String getFirstName() {
    String first_name = "";
    if (sharedPrefrences != null) first_name = sharedPrefrences.getString("FNAME", "");
    return first_name;
  }

  public static String getLastName() {
    String last_name = "";
    if (sharedPrefrences != null) last_name = sharedPrefrences.getString("LNAME", "");
    return last_name;
  }

  public static String getUserDOB() {
    String dob = "";
    if (sharedPrefrences != null) dob = sharedPrefrences.getString("DOB", "");
    return dob;
  }

  public static String getISOCode() {
    String iso_code = "";
    if (sharedPrefrences != null) iso_code = sharedPrefrences.getString("ISO_CODE", "");
    return iso_code;
  }

  public static String getCurrencyCode() {
    String currency_code = "";
    if (sharedPrefrences != null) currency_code = sharedPrefrences.getString("CURRENCY_CODE", "");
    return currency_code;
  }

  public static String getLoginOtp() {
    String otp = "";
    if (sharedPrefrences != null) otp = sharedPrefrences.getString("LOGIN_OTP", "");
    return otp;
  }

  public static String getGooglePlacesAPIKey() {
    String places_api_key = "";
    if (sharedPrefrences != null) places_api_key = sharedPrefrences.getString("PLACES_API_KEY", "");
    return places_api_key;
  }

  public static String getUserAuthToken() {
    String auth_token = "";
    if (sharedPrefrences != null) auth_token = sharedPrefrences.getString("AUTH_TOKEN", "");
    return auth_token;
  }

  public static String getCustomerAPIKey() {
    String api_key = "";
    if (sharedPrefrences != null) api_key = sharedPrefrences.getString("API_KEY", "");
    return api_key;
  }

  public static String getFCMId() {
    String firebase_id = "";
    if (sharedPrefrences != null) firebase_id = sharedPrefrences.getString("FIREBASE_ID", "");
    return firebase_id;
  }

  /**
   * Reads the flag written by storeWarrantyEnabled and defaults to false when it was never
   * written.
   */
  public static boolean getWarrantyEnabled() {
    boolean val = false;
    if (sharedPrefrences != null) val = sharedPrefrences.getBoolean("IS_WARRANTY_ENABLED", false);
    return val;
  }

  /**
   * FIRST defaults to false. It is a separate key from LAUNCH, which defaults to true, so the two
   * flags are not interchangeable.
   */
  public static boolean getFirst() {
    boolean val = false;
    if (sharedPrefrences != null) val = sharedPrefrences.getBoolean("FIRST", false);
    return val;
  }

  /**
   * Pairs with setBankDetails on the BANK key, and defaults to false when unset or before start.
   */
  public static boolean isBankDetails() {
    boolean val = false;
    if (sharedPrefrences != null) val = sharedPrefrences.getBoolean("BANK", false);
    return val;
  }

  /**
   * Written with commit, so the value is on disk before this returns.
   */
  public static void setBankDetails(boolean val) {
    if (sharedPrefrences != null) sharedPrefrences.edit().putBoolean("BANK", val).commit();
  }

  public static void setDialogShown(boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("USER_INFO", val).commit();
    }
  }

  public static boolean isDialogShown() {
    // Defaults to true. A fresh install therefore reports the dialog as already shown until
    // setDialogShown writes the key, and setDialogShown(false) is needed to make it read false.
    boolean val = true;
    if (sharedPrefrences != null) val = sharedPrefrences.getBoolean("USER_INFO", true);
    return val;
  }

  /**
   * Pairs with isFirstTimeLaunch on the LAUNCH key. A fresh install reads true there; after
   * setFirstTimeLaunch(false) it reads false.
   */
  public static void setFirstTimeLaunch(boolean isFirstTime) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("LAUNCH", isFirstTime).commit();
    }
  }

  public static void storeWarrantyEnabled(boolean val) {
    if (sharedPrefrences != null) {
      sharedPrefrences.edit().putBoolean("IS_WARRANTY_ENABLED", val).commit();
    }
  }

  public static boolean isFirstTimeLaunch() {
    // The default is true, so both an unset key and a call before start count as a first launch.
    boolean firstTime = true;
    if (sharedPrefrences != null) firstTime = sharedPrefrences.getBoolean("LAUNCH", true);
    return firstTime;
  }

  public static Boolean getIsLoggedIn() {
    // Defaults to false. resetUserDetails writes false here first, so a reset always leaves this
    // reading false.
    Boolean isLoggedIn = false;
    if (sharedPrefrences != null) isLoggedIn = sharedPrefrences.getBoolean("IS_LOGGED_IN", false);
    return isLoggedIn;
  }

  public static Boolean getIsUserInfoSaved() {
    Boolean isUserInfoSaved = false;
    if (sharedPrefrences != null) isUserInfoSaved = sharedPrefrences.getBoolean("IS_USER_INFO_SAVED", false);
    return isUserInfoSaved;
  }

  public static int getUnreadNotificationsNum() {
    // The count is stored as an int through commit and reads 0 when absent or before start.
    int unreadNoti = 0;
    if (sharedPrefrences != null) unreadNoti = sharedPrefrences.getInt("UNREAD_NOTI", 0);
    return unreadNoti;
  }

  public static Boolean getJustLoggedIn() {
    // resetUserDetails does not clear this key, so its value survives a reset unless
    // storeJustLoggedIn overwrites it.
    Boolean justLoggedIn = false;
    if (sharedPrefrences != null) justLoggedIn = sharedPrefrences.getBoolean("JUST_LOGGED_IN", false);
    return justLoggedIn;
  }
}
