package com.aldalia.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position for an order: the newest last-known location of the location providers,
 * read when the tracker is made. Without a location, or without the location permission, the
 * coordinates are 0.0.
 */
public class GPSTracker {

    private double latitude = 0.0;
    private double longitude = 0.0;

    public GPSTracker(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
