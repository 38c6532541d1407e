// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (the real client
// needs the Google Play services app, which these machines lack). Written from this app's callers.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
