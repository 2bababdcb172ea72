package com.melmevan.mirrordrin;

import java.util.Map;

final class MapPostRequest extends com.a.a.a.o
{
    final Map params;
    MapPostRequest(int type,  String url, com.a.a.v listener, com.a.a.u errorListener, Map m)
    {
        super(type, url, listener, errorListener);
        params = m;

    }

    @Override
    protected Map l()
    {
        return params;
    }
}
