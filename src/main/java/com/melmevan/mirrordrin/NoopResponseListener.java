package com.melmevan.mirrordrin;

final class NoopResponseListener implements com.a.a.v
{
    @Override
    public void a(Object response)
    {
        handleResponse((String) response);
    }

    public void handleResponse(String response)
    {

    }
}
