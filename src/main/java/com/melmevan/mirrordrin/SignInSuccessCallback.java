/*
 * After a successful sign-in result, unregisters this device on the server using the fresh ID
 * token, then signs out and chains to SignOutCallback, which finishes MainActivity. A failed
 * result does nothing, so the activity stays open.
 */
package com.melmevan.mirrordrin;

class SignInSuccessCallback implements com.google.android.gms.common.api.ResultCallback
{
    final MainActivity activity;
    SignInSuccessCallback(MainActivity main)
    {
        activity = main;
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result)
    {
        handleSignInResult((com.google.android.gms.auth.api.signin.GoogleSignInResult) result);
    }

    public void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result)
    {
        if(result.isSuccess())
        {
            // The unregister request is queued before sign-out begins, while the token from this
            // result is still in hand.
            ServerRequests.unregisterDevice(activity, result.getSignInAccount().getIdToken());
            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(activity.apiClient).setResultCallback(new SignOutCallback(this));
        }
    }
}
