/*
 * Supplies the last known GPS fix: the constructor asks for fine location permission and gets the
 * system location manager, and getLocation reads that cached fix.
 */
package com.nortazo.airqualityvn.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class GeoService {


    private Activity activity;

    private LocationManager locationManager;

    public GeoService(Activity activity) {
        this.activity = activity;
        // The permission request returns at once, so getLocation can still fail before the user
        // grants it; it then logs the error and returns null.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException ex) {
            Log.e("AirQualityVN", "get geo by gps error " + ex.getMessage());
            ex.printStackTrace();
        }
        return location;
    }
}
