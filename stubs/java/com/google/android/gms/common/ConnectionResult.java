// Stand-in for Google Play services common (not served here): a connection failure.
package com.google.android.gms.common;

public class ConnectionResult {
    public String getErrorMessage() {
        return null;
    }
}
