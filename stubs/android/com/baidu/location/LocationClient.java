// Stand-in for the Baidu location SDK (com.baidu.location), written from its callers in this app.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds fixes from Android's LocationManager (GPS and network providers) to the registered
 * listeners; the last known location, when there is one, is handed over at start().
 */
public class LocationClient implements LocationListener {
    private static final long MIN_TIME_MS = 2000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        Location last = null;
        List<String> providers = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!providers.contains(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this, Looper.getMainLooper());
                if (last == null) {
                    last = manager.getLastKnownLocation(provider);
                }
            } catch (SecurityException e) {
                // location permission not granted: no fixes, like the SDK
            }
        }
        if (last != null) {
            onLocationChanged(last);
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        BDLocation bdLocation = new BDLocation(context, location);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(bdLocation);
        }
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
