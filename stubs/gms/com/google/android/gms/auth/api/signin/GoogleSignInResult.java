// Stand-in for Google Play services (not available here): only the members Mirrordrin calls.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;

/** A sign-in's outcome: the account, or none when it failed. */
public final class GoogleSignInResult implements Result {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
