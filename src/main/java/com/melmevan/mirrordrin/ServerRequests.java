package com.melmevan.mirrordrin;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.HashMap;
import java.util.Map;

public class ServerRequests {

    public static String getSignInToken(Context context)
    {
        GoogleSignInOptions gso = new com.google.android.gms.auth.api.signin.d(GoogleSignInOptions.d)
                .a("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .b()
                .d();
        com.google.android.gms.common.api.n api = new com.google.android.gms.common.api.o(context)
                .a(com.google.android.gms.auth.api.a.j, gso).b();
        api.f();
        com.google.android.gms.auth.api.signin.e result = (com.google.android.gms.auth.api.signin.e) com.google.android.gms.auth.api.a.q.b(api).c();
        api.g();
        if(result.c())
        {
            return result.a().b();
        }
        return null;
    }

    public static void unregisterDevice(Context context, String token)
    {
        Map data = new HashMap<String, String>();
        data.put("token", token);
        data.put("regid", PreferenceManager.getDefaultSharedPreferences(context).getString("mregid", ""));
        postRequest(context, "https://sync.example/unregister.php", data);
    }

    public static void registerDevice(Context context, String token, String reg)
    {
        Map data = new HashMap<String, String>();
        data.put("token", token);
        data.put("regid",reg);
        data.put("nickname", Build.MODEL);
        postRequest(context, "https://sync.example/register.php", data);
    }

    static void postRequest(Context context,  String url, final Map params)
    {
        MapPostRequest postReq = new MapPostRequest(1, url, new NoopResponseListener(), new PrintErrorListener(), params);
        com.a.a.a.p.a(context).a(postReq);
    }

    public static void sendNotification(Context context, String title, String content, String actionsJSON, String notifId, String pkg, String nick)
    {
        String token = getSignInToken(context);
        if(token == null) return;
        Map data = new HashMap<String, String>();
        data.put("title", title.trim());
        data.put("content", content.trim());
        data.put("actions", actionsJSON);
        data.put("notificationid", notifId);
        data.put("token", token);
        data.put("appkg", pkg);
        data.put("mregid", PreferenceManager.getDefaultSharedPreferences(context).getString("mregid", ""));
        data.put("nickname", nick);
        postRequest(context, "https://sync.example/send.php", data);
    }

    public static void sendAction(final Context context, String content, String destRegId, String actionIndexS, String notifId)
    {
        String token = getSignInToken(context);
        if(token == null) return;
        Map data = new HashMap<String, String>();
        data.put("content", content);
        data.put("actindex", actionIndexS);
        data.put("notificationid", notifId);
        data.put("token",token);
        data.put("destregid", destRegId);
        data.put("mregid", PreferenceManager.getDefaultSharedPreferences(context).getString("mregid", ""));
        postRequest(context, "https://sync.example/action.php", data);
    }
}
