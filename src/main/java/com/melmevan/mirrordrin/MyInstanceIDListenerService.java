/*
 * Restarts registration through RegistrationIntentService whenever the instance ID token is
 * refreshed.
 */
package com.melmevan.mirrordrin;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override  
    public void onTokenRefresh() {
        startService(new Intent(this, RegistrationIntentService.class));
    }
}
