/*
 * Handles a failed account request from AccountLoadRunnable: it hides the settings progress
 * indicator, closes the settings activity and prints the error's stack trace.
 */
package com.melmevan.mirrordrin;

class AccountErrorListener implements com.android.volley.Response.ErrorListener
{
    final AccountLoadRunnable loader;
    AccountErrorListener(AccountLoadRunnable loader)
    {
        this.loader = loader;
    }


    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        loader.parent.activity.hideProgress();
        loader.parent.activity.finish();
        error.printStackTrace();
    }
}
