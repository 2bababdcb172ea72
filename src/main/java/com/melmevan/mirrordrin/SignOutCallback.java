package com.melmevan.mirrordrin;

import com.google.android.gms.common.api.Status;

class SignOutCallback implements com.google.android.gms.common.api.aa
{
    final SignInSuccessCallback signInCallback;
    SignOutCallback(SignInSuccessCallback s)
    {
        signInCallback = s;
    }

    @Override
    public void a(com.google.android.gms.common.api.z result)
    {
        handleSignOutResult((Status) result);
    }

    public void handleSignOutResult(Status s)
    {
        if ( s.e() )
            signInCallback.activity.finish();
    }
}
