// Stand-in for the Baidu location SDK (com.baidu.location), written from its callers in this app.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

/**
 * One fix: coordinates from Android's LocationManager, province and city from the platform Geocoder
 * when one is present (null otherwise, as before the first fix).
 */
public class BDLocation {
    private double latitude;
    private double longitude;
    private String province;
    private String city;

    public BDLocation() {
    }

    BDLocation(Context context, Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    province = addresses.get(0).getAdminArea();
                    city = addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                // no address service: coordinates only
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
