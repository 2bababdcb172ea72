// Stand-in for Google Play services (not available here): only the members Mirrordrin calls.
package com.google.android.gms.common;

/** The outcome of a connection; the stand-in always connects. */
public final class ConnectionResult {
}
