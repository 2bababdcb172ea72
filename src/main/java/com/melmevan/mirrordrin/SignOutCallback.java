/*
 * Finishes the MainActivity held by the originating SignInSuccessCallback once sign-out succeeds.
 * A failed sign-out leaves the activity open.
 */
package com.melmevan.mirrordrin;

import com.google.android.gms.common.api.Status;

class SignOutCallback implements com.google.android.gms.common.api.ResultCallback
{
    final SignInSuccessCallback signInCallback;
    SignOutCallback(SignInSuccessCallback s)
    {
        signInCallback = s;
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result)
    {
        handleSignOutResult((Status) result);
    }

    public void handleSignOutResult(Status s)
    {
        if ( s.isSuccess() )
            signInCallback.activity.finish();
    }
}
