// Stand-in for Google Play services' ConnectionResult: only the type onConnectionFailed takes, as
// connecting here never fails. Not the real library.
package com.google.android.gms.common;

public class ConnectionResult {
}
