// Stand-in for Google Play services (not available here): only the members Mirrordrin calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
