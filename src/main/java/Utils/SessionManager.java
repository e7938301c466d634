/*
 * Persists the user's session and profile values as strings in one private SharedPreferences file,
 * one key per value. Every setter puts its value and commits it synchronously, so a getter called
 * right after sees it; every getter returns "" for a key never written. The constructor opens the
 * file once and keeps a single Editor that all setters reuse. Instances made from the same context
 * read and write the same stored data.
 */
package Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private Context context;
    private SharedPreferences pref;
    /**
     * Reused by every setter; because each setter commits straight after its put, each commit
     * carries only that one change.
     */
    private SharedPreferences.Editor editor;

    /**
     * Name of the preferences file; changing it opens a new empty file and leaves earlier values
     * unreachable.
     */
    private static final String PREFERENCE_NAME = "360wifi";

    // Shared pref mode

    private static final int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * These strings are the stored keys, so renaming one makes its getter return "" for values
     * saved under the old key.
     */
    private static final String PHONE_NO = "phoneno";
    private static final String OTP = "otp";
    private static final String SUCCESSFULLY_REGISTERED ="successfully_register";
    //register user phonenumber
    private static final String REGISTERED_USER_PHONENUMBER ="registered_user";
    private static final String REGISTERED_USER_PASSWORD ="registeredpassword";
    private static final String USER_ID ="user_id";
    private static final String COUNTRY_ID ="country_id";
    private static final String MALL_ID = "mall_id";
    /**
     * Coordinates and radius are stored as text, not numbers; callers convert them themselves.
     */
    private static final String MALL_LAT ="mall_lat";
    private static final String MALL_LON ="mall_lon";
    private static final String MALL_NAME ="mall_name";
    private static final String MALL_RADIUS ="mall_radius";
    private static final String MY_PROFILE_USERNAME ="my_pro_username";
    private static final String My_PROFILE_MOBILE_NO ="my_pro_mobile_no";
    private static final String My_PROFILE_EMAIL ="my_pro_email";
    private static final String MY_PROFILE_USERIMAGE ="my_pro_userpik";
    private static final String MY_PROFILE_Country ="my_pro_country";
    private static final String MY_PROFILE_TOTAL_LOYALITY_POINTS ="my_pro_loyality_points";


    /**
     * The context is used here only to open the preferences file.
     */
    public SessionManager(Context context){
        this.context = context;
        pref = context.getSharedPreferences(PREFERENCE_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * commit writes to disk on the calling thread and blocks until it finishes.
     */
    public void setPhoneNo(String phoneNo) {
        editor.putString(PHONE_NO, phoneNo);
        editor.commit();
    }


    public String getPhoneNo() {
        String phoneno = pref.getString(PHONE_NO, "");
        return phoneno;
    }

    public String getOtp() {
        String otp = pref.getString(OTP, "");
        return otp;
    }

    public void setOtp(String otp) {
        editor.putString(OTP, otp);
        editor.commit();
    }

    public String getSuccessfullyRegistered() {
        String success = pref.getString(SUCCESSFULLY_REGISTERED, "");
        return success;
    }

    /**
     * The flag is kept as a string, so callers must compare against the exact value they stored;
     * "" means it was never set.
     */
    public void setSuccessfullyRegistered(String success) {
        editor.putString(SUCCESSFULLY_REGISTERED, success);
        editor.commit();
    }

    public String getRegisteredUserPhonenumber() {
        String register_user = pref.getString(REGISTERED_USER_PHONENUMBER, "");
        return register_user;
    }

    /**
     * A separate key from PHONE_NO, so setting one leaves the other unchanged.
     */
    public void setRegisteredUserPhonenumber(String registeruser) {
        editor.putString(REGISTERED_USER_PHONENUMBER, registeruser);
        editor.commit();
    }

    public String getRegisteredUserPassword() {
        String register_user_password = pref.getString(REGISTERED_USER_PASSWORD, "");
        return register_user_password;
    }

    public void setRegisteredUserPassword(String registeredUserPassword) {
        editor.putString(REGISTERED_USER_PASSWORD, registeredUserPassword);
        editor.commit();
    }

    public String getUserId() {
        String user_id = pref.getString(USER_ID, "");
        return user_id;
    }

    /**
     * Passing null to putString removes the key, so getUserId then returns "".
     */
    public void setUserId(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    public String getCountryId() {
        String country_id = pref.getString(COUNTRY_ID, "");
        return country_id;
    }

    public void setCountryId(String countryId) {
        editor.putString(COUNTRY_ID, countryId);
        editor.commit();
    }

    public String getMallId() {
        String mall_id = pref.getString(MALL_ID, "");
        return mall_id;
    }

    public void setMallId(String mallId) {
        editor.putString(MALL_ID, mallId);
        editor.commit();
    }

    /**
     * Never set returns "", and Double.parseDouble("") throws NumberFormatException, so check for
     * empty before converting.
     */
    public String getMallLat() {
        String mallLat = pref.getString(MALL_LAT, "");
        return mallLat;
    }

    public void setMallLat(String mallLat) {
        editor.putString(MALL_LAT, mallLat);
        editor.commit();
    }

    public String getMallLon() {
        String malllon = pref.getString(MALL_LON, "");
        return malllon;
    }

    public void setMallLon(String malllon) {
        editor.putString(MALL_LON, malllon);
        editor.commit();
    }

    public String getMallName() {
        String mallname = pref.getString(MALL_NAME, "");
        return mallname;
    }

    public void setMallName(String mallname) {
        editor.putString(MALL_NAME, mallname);
        editor.commit();
    }

    public String getMallRadius() {
        String mallradius = pref.getString(MALL_RADIUS, "");
        return mallradius;
    }

    public void setMallRadius(String mallradius) {
        editor.putString(MALL_RADIUS, mallradius);
        editor.commit();
    }

    public void setMyProfileUsername(String username){
        editor.putString(MY_PROFILE_USERNAME, username);
        editor.commit();
    }

    public String getMyProfileUsername() {
        String username = pref.getString(MY_PROFILE_USERNAME, "");
        return username;
    }


    public void setMy_PROFILE_MOBILE_NO(String mobileno){
        editor.putString(My_PROFILE_MOBILE_NO, mobileno);
        editor.commit();
    }

    /**
     * The profile mobile number, PHONE_NO and REGISTERED_USER_PHONENUMBER are three independent
     * keys; writing one never updates the others.
     */
    public String getMy_PROFILE_MOBILE_NO() {
        String mobile_no = pref.getString(My_PROFILE_MOBILE_NO, "");
        return mobile_no;
    }


    public void setMy_PROFILE_EMAIL(String email){
        editor.putString(My_PROFILE_EMAIL, email);
        editor.commit();
    }

    public String getMy_PROFILE_EMAIL() {
        String email = pref.getString(My_PROFILE_EMAIL, "");
        return email;
    }


    public void setMyProfileUserimage(String userimage){
        editor.putString(MY_PROFILE_USERIMAGE, userimage);
        editor.commit();
    }

    public String getMyProfileUserimage() {
        String userimage = pref.getString(MY_PROFILE_USERIMAGE, "");
        return userimage;
    }

    public void setMY_PROFILE_Country(String country){
        editor.putString(MY_PROFILE_Country, country);
        editor.commit();
    }

    public String getMY_PROFILE_Country() {
        String country = pref.getString(MY_PROFILE_Country, "");
        return country;
    }

    /**
     * Points are stored as text; "" when unset, so parse and handle empty before doing arithmetic.
     */
    public void setMyProfileTotalLoyalityPoints(String loyalityPoints){
        editor.putString(MY_PROFILE_TOTAL_LOYALITY_POINTS,loyalityPoints);
        editor.commit();
    }

    public String getMyProfileTotalLoyalityPoints(){
        String loyalitypoints = pref.getString(MY_PROFILE_TOTAL_LOYALITY_POINTS, "");
        return loyalitypoints;
    }
}
