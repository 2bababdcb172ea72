// Stand-in for Google Play services (not available here): only the members Mirrordrin calls.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with, taking options of type O. */
public final class Api<O> {
}
