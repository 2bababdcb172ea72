/*
 * A Volley string request whose form parameters are the map given at construction; that map is
 * returned unchanged whenever Volley encodes the POST body.
 */
package com.melmevan.mirrordrin;

import java.util.Map;

final class MapPostRequest extends com.android.volley.toolbox.StringRequest
{
    final Map params;
    MapPostRequest(int type,  String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Map m)
    {
        super(type, url, listener, errorListener);
        params = m;

    }

    @Override
    protected Map getParams()
    {
        return params;
    }
}
