package com.melmevan.mirrordrin;

class SignInResultCallback implements com.google.android.gms.common.api.aa
{
    final MainActivity activity;
    SignInResultCallback(MainActivity main)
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
        if(!result.c())
            activity.startActivityForResult(com.google.android.gms.auth.api.a.q.a(activity.apiClient), 0);
        else
        {
            activity.showAccount(result);
        }
    }
}
