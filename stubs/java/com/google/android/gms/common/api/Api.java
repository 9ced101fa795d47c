// Stand-in for Google Play services' Api: marks an API a GoogleApiClient is built with; not the real library.
package com.google.android.gms.common.api;

public final class Api {
}
