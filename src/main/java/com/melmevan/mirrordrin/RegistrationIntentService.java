/*
 * Registers the device for push messages once a sign-in token exists: it fetches this install's
 * instance token, stores it under "mregid" in the default preferences, then sends it with the
 * sign-in token to ServerRequests.registerDevice.
 */
package com.melmevan.mirrordrin;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Registers this device's GCM token with the sync server under the signed-in account. Started
 * after sign-in by MainActivity and again by MyInstanceIDListenerService when the token changes.
 */
public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The server keeps devices per account, so nothing is registered without a sign-in.
        String token = ServerRequests.getSignInToken(this);
        if (token == null) {
            return;
        }

        try {
            // Runs on the IntentService's worker thread, off the main thread; an IOException skips
            // both the stored id and the server call.
            String regId = InstanceID.getInstance(this).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            // "mregid" is where ServerRequests and AccountResponseListener read this device's id.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("mregid", regId).apply();
            ServerRequests.registerDevice(this, token, regId);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
