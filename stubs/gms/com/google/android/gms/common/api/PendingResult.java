// Stand-in for Google Play services (not available here): only the members Mirrordrin calls.
// The stand-in's results are known at once, so await() returns at once and a callback runs at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
