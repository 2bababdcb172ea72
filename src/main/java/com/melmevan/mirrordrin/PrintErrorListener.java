package com.melmevan.mirrordrin;

final class PrintErrorListener implements com.a.a.u
{
    @Override
    public void a(com.a.a.aa error)
    {
        error.printStackTrace();
    }
}
