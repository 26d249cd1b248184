/*
 * Asks the platform for one location fix and stores both coordinates as text in the shared config.
 * getInstance keeps a single object bound to the application context. start() checks permissions,
 * picks a provider and issues a one-shot request, and the listener field receives the fix on the
 * main looper and writes it. Each start() call makes a fresh single request with the same
 * listener, so a later fix overwrites the stored values.
 */
package com.prirenix.it.app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.util.CheckPermissionUtils;

/**
 * 定位: one position fix at main-screen start, through the platform's LocationManager (network
 * provider first, else GPS). The fix is kept in BaofengConfig as "latitude" and "longitude".
 * Without a location permission or an enabled provider nothing happens.
 */
public class AMap {
    private static final String TAG = "AMap";
    private static AMap instance;
    private final Context context;

    /**
     * Only onLocationChanged does any work; the other three callbacks exist because the
     * LocationListener interface requires them and they are left empty.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LogManager.d(TAG, "location " + location.getLatitude() + "," + location.getLongitude());
            // Each coordinate is stored with String.valueOf of the double, so 39.9 becomes the
            // text "39.9", and readers must parse it back.
            BaofengConfig.getInstance(context).put("latitude", String.valueOf(location.getLatitude()));
            BaofengConfig.getInstance(context).put("longitude", String.valueOf(location.getLongitude()));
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
    };

    private AMap(Context context) {
        // The application context is kept because this instance lives as long as the process, and
        // holding an Activity here would keep it alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; ctx is used on the
     * first call only, and later callers' contexts are ignored.
     */
    public static synchronized AMap getInstance(Context ctx) {
        if (instance == null) {
            instance = new AMap(ctx);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // Returns early only when both permissions are missing, so either fine or coarse
        // permission alone lets the request go ahead.
        if (CheckPermissionUtils.isNeedAddPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && CheckPermissionUtils.isNeedAddPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LogManager.i(TAG, "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The network provider is checked first and GPS second; provider stays null when neither
        // is enabled.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            LogManager.i(TAG, "no location provider enabled");
            return;
        }
        try {
            // Passing the main looper makes the callback run on the main thread even if start()
            // was called from a background thread. Any exception from the request is caught and
            // logged, and nothing is stored.
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        } catch (Exception e) {
            LogManager.e(TAG, "location request failed: " + e);
        }
    }
}
