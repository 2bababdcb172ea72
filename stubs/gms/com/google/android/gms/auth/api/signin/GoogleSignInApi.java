// Stand-in for Google sign-in (not available here): only the members Mirrordrin calls.
// It remembers one signed-in account in its own preferences. The account picker is not rebuilt:
// whoever answers getSignInIntent() hands back EXTRA_EMAIL and EXTRA_DISPLAY_NAME in the result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    /** The context of the client that last asked for the picker, where its answer is kept. */
    private Context pickerContext;

    private static SharedPreferences accountStore(Context context) {
        return context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        pickerContext = client.getContext();
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || pickerContext == null) {
            return new GoogleSignInResult(null);
        }
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        accountStore(pickerContext).edit()
                .putString(EXTRA_EMAIL, email)
                .putString(EXTRA_DISPLAY_NAME, displayName)
                .commit();
        return new GoogleSignInResult(new GoogleSignInAccount(email, displayName));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences store = accountStore(client.getContext());
        String email = store.getString(EXTRA_EMAIL, null);
        GoogleSignInAccount account = email == null ? null
                : new GoogleSignInAccount(email, store.getString(EXTRA_DISPLAY_NAME, null));
        return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(account));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        accountStore(client.getContext()).edit().clear().commit();
        return new PendingResult<Status>(new Status(true));
    }
}
