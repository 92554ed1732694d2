/*
 * Fetches the refreshed Firebase registration token, saves it through UserInfoPreferences, then
 * sends a local "registrationComplete" broadcast carrying the token under the "token" extra.
 */
package com.telrafen.nothipro.intentservice;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.telrafen.nothipro.sharedpreferences.UserInfoPreferences;

public class NothiProFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Token:", refreshedToken);

        // Storing runs before the broadcast, so receivers are notified only after
        // setFcmAccessToken has been called.
        storeRegIdInPref(refreshedToken);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void storeRegIdInPref(String token) {
        UserInfoPreferences userInfoPreferences = UserInfoPreferences.getInstance(getApplicationContext());
        userInfoPreferences.setFcmAccessToken(token);
    }
}
