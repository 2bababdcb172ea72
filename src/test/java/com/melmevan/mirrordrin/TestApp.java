package com.melmevan.mirrordrin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher would, with the sign-in stand-in in a chosen state. */
final class TestApp {
    private TestApp() {
    }

    /** Signs in through the stand-in's picker answer, as a user choosing the account would. */
    static void signIn(String email, String name) {
        Auth.GoogleSignInApi.getSignInIntent(new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build());
        Auth.GoogleSignInApi.getSignInResultFromIntent(new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name));
    }

    static MainActivity launchMain() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }
}
