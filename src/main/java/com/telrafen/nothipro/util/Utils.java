/*
 * Base64 helpers, plus a method that records a logged-out flag in private shared preferences.
 */
package com.telrafen.nothipro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class Utils {

    /**
     * This is only Base64 encoding, and decrypt reverses it; both use the platform default
     * charset. DEFAULT inserts line breaks, which decode accepts.
     */
    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    public static String decrypt(String text) {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * Despite its name, it only writes "1" to the NothiLoginLogoutStatus entry, synchronously
     * through commit.
     */
    public static void removeTokens(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TELRAFEN-Nothi-App", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NothiLoginLogoutStatus", "1");
        editor.commit();
    }
}
