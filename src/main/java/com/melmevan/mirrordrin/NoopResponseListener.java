/*
 * Accepts a Volley string response and discards it, for requests whose reply content is not
 * needed.
 */
package com.melmevan.mirrordrin;

final class NoopResponseListener implements com.android.volley.Response.Listener
{
    @Override
    public void onResponse(Object response)
    {
        handleResponse((String) response);
    }

    public void handleResponse(String response)
    {

    }
}
