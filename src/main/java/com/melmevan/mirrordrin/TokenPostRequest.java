/*
 * A Volley POST whose only form parameter is the token from its AccountLoadRunnable. The token is
 * read when Volley builds the request body, not at construction.
 */
package com.melmevan.mirrordrin;

import java.util.HashMap;
import java.util.Map;

class TokenPostRequest extends com.android.volley.toolbox.StringRequest
{
    final AccountLoadRunnable loader;
    TokenPostRequest(AccountLoadRunnable loader, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }
    @Override
    protected Map getParams()
    {
        Map map = new HashMap<String, String>();
        map.put("token", loader.token);
        return map;
    }
}
