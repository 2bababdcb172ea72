// Stand-in for Google Play services (not available here): only the members Mirrordrin calls.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    /** The stand-in's ID token names the account, so that the sync server tells accounts apart. */
    public String getIdToken() {
        return email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
