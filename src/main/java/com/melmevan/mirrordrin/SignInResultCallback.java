/*
 * Handles a silent sign-in result for MainActivity. A failed result launches the interactive
 * Google sign-in screen with request code 0 through the activity's apiClient, and a successful
 * result is passed to showAccount.
 */
package com.melmevan.mirrordrin;

class SignInResultCallback implements com.google.android.gms.common.api.ResultCallback
{
    final MainActivity activity;
    SignInResultCallback(MainActivity main)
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
        if(!result.isSuccess())
            activity.startActivityForResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(activity.apiClient), 0);
        else
        {
            activity.showAccount(result);
        }
    }
}
