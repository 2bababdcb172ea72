package com.melmevan.mirrordrin;

class SignInSuccessCallback implements com.google.android.gms.common.api.aa
{
    final MainActivity activity;
    SignInSuccessCallback(MainActivity main)
    {
        activity = main;
    }

    @Override
    public void a(com.google.android.gms.common.api.z result)
    {
        handleSignInResult((com.google.android.gms.auth.api.signin.e) result);
    }

    public void handleSignInResult(com.google.android.gms.auth.api.signin.e result)
    {
        if(result.c())
        {
            ServerRequests.unregisterDevice(activity, result.a().b());
            com.google.android.gms.auth.api.a.q.c(activity.apiClient).a(new SignOutCallback(this));
        }
    }
}
