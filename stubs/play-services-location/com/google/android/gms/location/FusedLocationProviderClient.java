// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient: hands
// on to Android's own LocationManager. Written from this app's callers; not the library's code.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The last known location of the first provider (GPS, then network, then passive) that has one,
     * or null when none has. Without location permission the task fails with the SecurityException.
     */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return new Task<>(null, null);
        try {
            for (String provider : PROVIDERS) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException unknownProvider) {
                    continue;
                }
                if (location != null)
                    return new Task<>(location, null);
            }
            return new Task<>(null, null);
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
    }
}
