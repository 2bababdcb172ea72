// Stand-in for Google Play services (not available here): only the members Mirrordrin calls.
package com.google.android.gms.common.api;

/** What a PendingResult delivers. */
public interface Result {
}
