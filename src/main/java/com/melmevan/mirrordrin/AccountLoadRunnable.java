/*
 * Runs on the UI thread with the token from AccountFetchTask. If no token was obtained, it only
 * stops the progress indicator; otherwise it posts the token to the account endpoint.
 */
package com.melmevan.mirrordrin;

class AccountLoadRunnable implements Runnable
{
    final AccountFetchTask parent;
    final String token;
    AccountLoadRunnable(AccountFetchTask parent, String token)
    {
        this.parent = parent;
        this.token = token;
    }
    @Override
    public void run()
    {
        if (token == null)
            parent.activity.hideProgress();
        else
        {
            // TokenPostRequest.getParams sends the token as a POST parameter. Success fills the
            // account screen, and failure closes the activity.
            TokenPostRequest postReq = new TokenPostRequest(this, com.android.volley.Request.Method.POST, "https://sync.example/getaccount.php", new AccountResponseListener(this), new AccountErrorListener(this));
            com.android.volley.toolbox.Volley.newRequestQueue(parent.activity).add(postReq);
        }
    }
}
