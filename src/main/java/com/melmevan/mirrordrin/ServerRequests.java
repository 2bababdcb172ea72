/*
 * Talks to the sync server. It gets a Google ID token by silent sign-in and sends form POSTs that
 * register or unregister this device, push a notification or relay an action. Each request carries
 * the token, and most also carry this device's registration id from the mregid preference.
 * Responses are discarded and errors only printed, so callers learn nothing about the server's
 * result.
 */
package com.melmevan.mirrordrin;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.HashMap;
import java.util.Map;

public class ServerRequests {

    /**
     * Blocks the calling thread while connecting and signing in, so it must not run on the UI
     * thread. It returns null when silent sign-in fails.
     */
    public static String getSignInToken(Context context)
    {
        GoogleSignInOptions gso = new com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        com.google.android.gms.common.api.GoogleApiClient api = new com.google.android.gms.common.api.GoogleApiClient.Builder(context)
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso).build();
        api.blockingConnect();
        com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.silentSignIn(api).await();
        // The client is disconnected before the result is checked, so no connection outlives the
        // call.
        api.disconnect();
        if(result.isSuccess())
        {
            return result.getSignInAccount().getIdToken();
        }
        return null;
    }

    public static void unregisterDevice(Context context, String token)
    {
        Map data = new HashMap<String, String>();
        data.put("token", token);
        // The registration id comes from the mregid preference, and the preference default is sent
        // if none is stored.
        data.put("regid", PreferenceManager.getDefaultSharedPreferences(context).getString("mregid", ""));
        postRequest(context, "https://sync.example/unregister.php", data);
    }

    public static void registerDevice(Context context, String token, String reg)
    {
        Map data = new HashMap<String, String>();
        data.put("token", token);
        data.put("regid",reg);
        // The device model is sent as this device's nickname.
        data.put("nickname", Build.MODEL);
        postRequest(context, "https://sync.example/register.php", data);
    }

    /**
     * Each call creates a new Volley request queue. The request runs asynchronously, and this
     * method returns at once.
     */
    static void postRequest(Context context,  String url, final Map params)
    {
        MapPostRequest postReq = new MapPostRequest(com.android.volley.Request.Method.POST, url, new NoopResponseListener(), new PrintErrorListener(), params);
        com.android.volley.toolbox.Volley.newRequestQueue(context).add(postReq);
    }

    public static void sendNotification(Context context, String title, String content, String actionsJSON, String notifId, String pkg, String nick)
    {
        // Signs in first, so like getSignInToken this call blocks and must run off the UI thread.
        // Without a token, nothing is sent.
        String token = getSignInToken(context);
        if(token == null) return;
        Map data = new HashMap<String, String>();
        // Title and content are trimmed, so neither may be null.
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
        // destRegId names the device that should run the action, while mregid identifies this
        // sending device.
        data.put("destregid", destRegId);
        data.put("mregid", PreferenceManager.getDefaultSharedPreferences(context).getString("mregid", ""));
        postRequest(context, "https://sync.example/action.php", data);
    }
}
