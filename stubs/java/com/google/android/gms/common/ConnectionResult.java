// Stand-in for Google Play Services (not served on Maven Central): availability result codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
