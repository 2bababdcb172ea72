/*
 * Gets a sign-in token off the UI thread, because getSignInToken blocks, then passes the token
 * (possibly null) to AccountLoadRunnable on the UI thread.
 */
package com.melmevan.mirrordrin;

class AccountFetchTask implements Runnable
{
    final SettingsActivity activity;
    AccountFetchTask(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        String token = ServerRequests.getSignInToken(activity);
        activity.runOnUiThread(new AccountLoadRunnable(this, token));
    }
}
