/*
 * Wraps the platform LocationManager for a caller that polls getLocation with a provider name.
 * Each call registers this object for updates on that provider and prefers the provider's last
 * known fix. onLocationChanged stores newer fixes in the shared location field, which later calls
 * fall back to.
 */
package Helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * A location source over the platform's LocationManager. getLocation asks the provider for
 * updates and returns its last known fix, or null when the provider is off, not permitted or has
 * no fix yet.
 */
public class AppLocationService implements LocationListener {
    /**
     * Metres the device must move before a new update is delivered.
     */
    private static final long MIN_DISTANCE_FOR_UPDATE = 10;
    /**
     * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;

    protected LocationManager locationManager;
    private Location location;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation(String provider) {
        try {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // A null last-known fix keeps the value stored by an earlier call or by
                // onLocationChanged, which may itself still be null.
                if (last != null) {
                    location = last;
                }
                return location;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the manager is missing, the provider is disabled, or an exception was
        // caught.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
