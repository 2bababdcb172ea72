/*
 * Handles a failed Volley request by printing the error's stack trace and nothing more.
 */
package com.melmevan.mirrordrin;

final class PrintErrorListener implements com.android.volley.Response.ErrorListener
{
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        error.printStackTrace();
    }
}
