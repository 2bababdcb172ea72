package com.melmevan.mirrordrin;

import java.util.HashMap;
import java.util.Map;

class TokenPostRequest extends com.a.a.a.o
{
    final AccountLoadRunnable loader;
    TokenPostRequest(AccountLoadRunnable loader, int method, String url, com.a.a.v listener, com.a.a.u errorListener)
    {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }
    @Override
    protected Map l()
    {
        Map map = new HashMap<String, String>();
        map.put("token", loader.token);
        return map;
    }
}
