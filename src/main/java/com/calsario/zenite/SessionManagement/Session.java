package com.calsario.zenite.SessionManagement;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps login details and a stored image path in two private preference files, so logging out
 * clears the first and leaves the second.
 */
public class Session {
    // Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	/**
	 * Second file holds only the image flag and path; logoutUser never touches it.
	 */
	SharedPreferences imagePref;

	SharedPreferences.Editor imageEditor;

	// Context
	Context _context;
    Context context;
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Shared preferences file name
	private static final String Pref_Name = "Loginfile";

	private static final String Image_Pref_Name = "Orderfile";

	// All Shared Preferences Keys
	private static final String Is_Login = "Is Logged In";

	private static final String IS_Image = "Is Image In";
	// User name (make variable public to access from outside)
	public static final String KEY_NAME = "name";

	public static final String KEY_LAST_NAME = "last_name";

	// Email address (make variable public to access from outside)
	public static final String KEY_Email = "email";

	public static final String KEY_User_id = "user_id";

	public static final String KEY_Mobile = "mobile_num";

	public static final String KEY_ProImgUrl = "imgurl";

	public static final String KEY_NAME_Last = "lastname";

	public static final String KEY_IMAGE_URL = "imagepath";



	// Constructor
	public Session(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(Pref_Name, PRIVATE_MODE);

        imagePref = context.getSharedPreferences(Image_Pref_Name, PRIVATE_MODE);

		// Editors are created once and reused by every method; puts stay pending until the next
		// commit.
		editor = pref.edit();

		imageEditor = imagePref.edit();

	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String name,	String uid, String email,String mobile,String imgurl) {

		// Storing login value as TRUE
		editor.putBoolean(Is_Login, true);

		// Storing name in pref
		editor.putString(KEY_NAME, name);

		// Storing user id in pref
		editor.putString(KEY_User_id, uid);

		// Storing email in pref
		editor.putString(KEY_Email, email);

		// Mobile and image URL are stored as given, in the same commit as the login flag.
		editor.putString(KEY_Mobile, mobile);

		editor.putString(KEY_ProImgUrl, imgurl);

		// commit changes
		editor.commit();
	}

	/**
	 * Store image path
	 * */
	public void createImageString(String url) {

		// Storing image flag as TRUE
		imageEditor.putBoolean(IS_Image, true);

		// Storing image path in pref
		imageEditor.putString(KEY_IMAGE_URL, url);

		// commit writes synchronously, so isImageString sees the flag as soon as this returns.
		imageEditor.commit();
	}


	/**
	 * Reads the user login status; does nothing else
	 * */
	public void checkLogin() {
		// Check login status
		this.isLoggedIn();
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUser() {
		// The map always has these five keys; a key never stored maps to null.
		HashMap<String, String> user = new HashMap<String, String>();
		// user name
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));



		// user id
		user.put(KEY_User_id, pref.getString(KEY_User_id, null));

		// user email id
		user.put(KEY_Email, pref.getString(KEY_Email, null));

		user.put(KEY_Mobile, pref.getString(KEY_Mobile, null));

		user.put(KEY_ProImgUrl, pref.getString(KEY_ProImgUrl, null));

		// return user
		return user;
	}

	/**
	 * Get stored image path
	 * */
	public HashMap<String, String> getImageUrl() {
		HashMap<String, String> user = new HashMap<String, String>();
		// image path
		user.put(KEY_IMAGE_URL, imagePref.getString(KEY_IMAGE_URL, null));

		// return user
		return user;
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.clear();
		// Clearing removes every key in the login file, including the flag, so isLoggedIn then
		// returns false.
		editor.commit();
	}

	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn() {
		// False both before any login and after logoutUser.
		return pref.getBoolean(Is_Login, false);
	}

	/**
	 * Quick check for a stored image path
	 * **/
	public boolean isImageString() {
		return imagePref.getBoolean(IS_Image, false);
	}
}
