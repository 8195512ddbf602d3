/*
 * A single shared instance keeps the last fix in a two-slot array. startLocation first reports the
 * network provider's cached fix, if there is one, and then requests one fresh network update
 * delivered on the main looper. Both paths go through update, which overwrites the array before
 * calling the callback, so one start can run the callback twice.
 */
package com.veltenor.note.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.LogUtils;

/**
 * The device's last known position, which requests carry, and one-shot location updates for the
 * location screen. Without permission or a fix the position is 0, 0.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocation(double latitude, double longitude);
    }

    private static final LocationHelper INSTANCE = new LocationHelper();
    /**
     * Starts as 0, 0 and is changed only by update; nothing resets it.
     */
    private final double[] location = new double[2];

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** Latitude at index 0, longitude at index 1. */
    public double[] getLocation() {
        // A copy is returned, so callers cannot change the stored position.
        return location.clone();
    }

    /** Asks for one position fix; the callback gets it on the main thread, and it is kept. */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public void startLocation(final LocationCallback callback) {
        LocationManager manager = (LocationManager) AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                // This call runs synchronously, before startLocation returns.
                update(last, callback);
            }
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    update(fix, callback);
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
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.w("LocationHelper", "no location: " + e.getMessage());
        }
    }

    private void update(Location fix, LocationCallback callback) {
        location[0] = fix.getLatitude();
        location[1] = fix.getLongitude();
        if (callback != null) {
            // The array is written first, so getLocation called inside the callback already
            // returns the new fix.
            callback.onLocation(location[0], location[1]);
        }
    }
}
