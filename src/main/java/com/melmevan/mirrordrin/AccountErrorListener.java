package com.melmevan.mirrordrin;

class AccountErrorListener implements com.a.a.u
{
    final AccountLoadRunnable loader;
    AccountErrorListener(AccountLoadRunnable loader)
    {
        this.loader = loader;
    }


    @Override
    public void a(com.a.a.aa error)
    {
        loader.parent.activity.hideProgress();
        loader.parent.activity.finish();
        error.printStackTrace();
    }
}
