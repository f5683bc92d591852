/*
 * Reads the device's last known position and turns it into a street and city name, which are
 * stored in the shared Common.streetName and Common.cityName fields instead of being returned.
 * getCurrentStreetName checks fine location permission first, then getCurrentLocation tries the
 * GPS provider, falls back to the network provider, and reverse-geocodes the fix.
 */
package com.sytatia.General;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    /**
     * Request code passed to requestPermissions; the Activity's permission-result callback gets
     * this value back.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /**
     * Returns null in both branches, so callers read Common.streetName afterwards. When permission
     * is missing the request is asynchronous, and this call does no lookup.
     */
    public static String getCurrentStreetName(Activity ctx) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            // קבלת מיקום עדכני ושם הרחוב
            getCurrentLocation(ctx);
        }
        return null;
    }

    private static void getCurrentLocation(Activity ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGpsEnabled && !isNetworkEnabled) {
            // ספקי מיקום מושבתים
            LogW.d("LocationUtils", "Location services disabled");
        } else {
            Location location = null;
            // GPS is tried first; if GPS is off or has no last fix, the network provider's last
            // fix is tried next.
            if (isGpsEnabled) {
                // Either fine or coarse permission lets the lookup go on; only when both are
                // missing does it request permission and return with Common unchanged.
                if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                    return;
                }
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
                try {
                    // Asks for at most one address. An empty or null list, or an IOException from
                    // the geocoder, leaves the earlier Common values in place.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        // getThoroughfare and getLocality can return null for an address without
                        // those parts, so the Common fields may become null.
                        Common.streetName = addresses.get(0).getThoroughfare();
                        Common.cityName = addresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
