/*
 * Persists the signed-in user's details in one private preferences file behind a lazily created
 * singleton. Most setters open the file through the kept Context, write one key and commit
 * synchronously, while saveUserInfo writes six keys in one commit. The two tokens go through
 * Utils.encrypt on write and Utils.decrypt on read. The other strings are stored and returned as
 * given, so callers such as NotificationIntentService decrypt the user id and name themselves.
 * deleteUserInfoPref clears only part of the file.
 */
package com.telrafen.nothipro.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrafen.nothipro.util.Utils;

public class UserInfoPreferences {
	private static UserInfoPreferences userInfoPreferences;
	private SharedPreferences mUserInfoSharedPreferences;
	private Context mContext;

	private final String USER_INFO_PREF = "NOTHI_PRO_USER_INFO_PREFERENCES";
	private final String USER_INFO_ID_KEY = "Id";
	private final String USER_INFO_USER_ID_KEY = "User_Id";
	private final String USER_INFO_NAME_KEY = "User_Name";
	private final String USER_INFO_EMAIL_KEY = "User_Email";
	private final String USER_INFO_PASSWORD_KEY = "User_Password";
    private final String USER_INFO_IS_REGISTERED_KEY = "User_Is_Registered";
    private final String USER_INFO_ACCESS_TOKEN_KEY = "Access_Token_Registered";
    private final String USER_FCM_TOKEN_REGISTERED_KEY = "Fcm_Token_Registered";

	private UserInfoPreferences(Context _context) {
		this.mContext = _context;
		mUserInfoSharedPreferences = mContext.getSharedPreferences(
				USER_INFO_PREF, Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's Context is kept for the life of the process; later calls ignore their
	 * argument.
	 */
	public static UserInfoPreferences getInstance(Context _context) {
		if (userInfoPreferences == null)
			userInfoPreferences = new UserInfoPreferences(_context);

		return userInfoPreferences;
	}

	/**
	 * Save user information
	 */
	public void saveUserInfo(String id, String userId, String userName, String userEmail, String userPassword,
			boolean _isRegistered) {
		// All six values go through one editor and one commit, so they are applied together.
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				USER_INFO_PREF, Context.MODE_PRIVATE).edit();

		// The unique id (Id key) and the user id (User_Id key) are separate entries, and getId and
		// getUserId read them independently.
		editor.putString(USER_INFO_ID_KEY, id);
		editor.putString(USER_INFO_USER_ID_KEY, userId);
		editor.putString(USER_INFO_NAME_KEY, userName);
		editor.putString(USER_INFO_EMAIL_KEY, userEmail);
		editor.putString(USER_INFO_PASSWORD_KEY, userPassword);
		editor.putBoolean(USER_INFO_IS_REGISTERED_KEY, _isRegistered);
		
		editor.commit();
	}

    /**
     * Set unique id
     */
    public void setId(String user_id) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                USER_INFO_PREF, Context.MODE_PRIVATE).edit();

        editor.putString(USER_INFO_ID_KEY, user_id);

        editor.commit();
    }

    /**
     * Set user id
     */
    public void setUserId(String user_id) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                USER_INFO_PREF, Context.MODE_PRIVATE).edit();

        editor.putString(USER_INFO_USER_ID_KEY, user_id);

        editor.commit();
    }
	/**
	 * Set user password
	 */
	public void setPassword(String password) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				USER_INFO_PREF, Context.MODE_PRIVATE).edit();

		editor.putString(USER_INFO_PASSWORD_KEY, password);

		editor.commit();
	}

    /**
     * Set user name
     */
    public void setUserName(String userName) {
        // NotificationIntentService reads it back through Utils.decrypt.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                USER_INFO_PREF, Context.MODE_PRIVATE).edit();

        editor.putString(USER_INFO_NAME_KEY, userName);

        editor.commit();
    }

    /**
     * Set api access token
     */
    public void setAppAccessToken(String accessToken) {
        // It is encrypted before storing and decrypted by getAppAccessToken.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                USER_INFO_PREF, Context.MODE_PRIVATE).edit();

        editor.putString(USER_INFO_ACCESS_TOKEN_KEY,  Utils.encrypt(accessToken));

        editor.commit();
    }

    /**
     * Set fcm access token
     */
    public void setFcmAccessToken(String fcmToken) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                USER_INFO_PREF, Context.MODE_PRIVATE).edit();

        // Uses the same encryption as the access token, under its own key.
        editor.putString(USER_FCM_TOKEN_REGISTERED_KEY, Utils.encrypt(fcmToken));

        editor.commit();
    }

    /**
     * Get api access token
     */
    public String getAppAccessToken() {
        return Utils.decrypt(mUserInfoSharedPreferences.getString(USER_INFO_ACCESS_TOKEN_KEY, ""));
    }

    /**
     * Get fcm access token
     */
    public String getFcmAccessToken() {
        return Utils.decrypt(mUserInfoSharedPreferences.getString(USER_FCM_TOKEN_REGISTERED_KEY, ""));
    }
	/**
	 * Set user email
	 */
	public void setUserEmail(String email) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				USER_INFO_PREF, Context.MODE_PRIVATE).edit();

		editor.putString(USER_INFO_EMAIL_KEY, email);

		editor.commit();
	}

	/**
	 * Set user is_registered
	 */
	public void setIsRegistered(boolean _isRegistered) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				USER_INFO_PREF, Context.MODE_PRIVATE).edit();

		editor.putBoolean(USER_INFO_IS_REGISTERED_KEY, _isRegistered);

		editor.commit();
	}

	/**
	 * Removes the user id, name, email and registered flag, so getIsRegistered then returns false
	 * and those getters return "". The Id, password and both tokens remain. It uses the Context
	 * passed in, which opens the same file by name.
	 */
	public void deleteUserInfoPref(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				USER_INFO_PREF, Context.MODE_PRIVATE).edit();

		editor.remove(USER_INFO_USER_ID_KEY);
		editor.remove(USER_INFO_NAME_KEY);
		editor.remove(USER_INFO_EMAIL_KEY);
		editor.remove(USER_INFO_IS_REGISTERED_KEY);

		editor.commit();
	}

    /**
     * Get uniq id
     */
    public String getId() {

        return mUserInfoSharedPreferences.getString(USER_INFO_ID_KEY, "");
    }
	/**
	 * Get user id from sharedpereference
	 */
	public String getUserId() {

		// Returns the stored string unchanged, with no decryption, or "" when absent.
		return mUserInfoSharedPreferences.getString(USER_INFO_USER_ID_KEY, "");
	}
    /**
	 * Get user name from sharedPreferences
	 */
	
	public String getUserName(){
		return mUserInfoSharedPreferences.getString(
				USER_INFO_NAME_KEY, "");
	}


    /**
	 * Get user password from sharedPreferences
	 */
	public String getUserPassword() {

		// Returned as stored, with no Utils.decrypt step, unlike the two tokens.
		return mUserInfoSharedPreferences.getString(USER_INFO_PASSWORD_KEY, "");
	}

	/**
	 * Get user email from sharedPreferences
	 */
	
	public String getUserEmail(){
		return mUserInfoSharedPreferences.getString(
				USER_INFO_EMAIL_KEY, "");
	}

	/**
	 * Get user is_registered from sharedPreferences
	 */
	
	public boolean getIsRegistered(){
		// Defaults to false when the flag was never set or after deleteUserInfoPref.
		return mUserInfoSharedPreferences.getBoolean(
				USER_INFO_IS_REGISTERED_KEY, false);
	}

}
