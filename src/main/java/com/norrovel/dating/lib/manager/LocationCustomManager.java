/*
 * Reports the newest last-known position from the enabled providers, synchronously through the
 * callback. The result is STATUS_SUCCESS with latitude and longitude as strings, or STATUS_FAILED
 * with null. No new location update is requested.
 */
package com.norrovel.dating.lib.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationBean;

/**
 * 取最近一次定位；没有权限或没有定位时回调 null
 */
public class LocationCustomManager {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 0;

    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(int status, LocationBean location);
    }

    public void getGPS(onLocationCustomManagerInterface callback) {
        Location location = null;
        Context context = App.getInstance();
        // Only the coarse location permission is checked; without it, no provider is queried and
        // the result is STATUS_FAILED.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the position with the largest timestamp: gps at 1000 ms and network at
                // 2000 ms yields the network position. Null entries are skipped.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        if (location == null) {
            callback.onLocationCustomManagerCallBack(STATUS_FAILED, null);
            return;
        }
        LocationBean bean = new LocationBean();
        // Coordinates are stored through String.valueOf, so a latitude of 52.5 becomes "52.5".
        bean.setGps_latitude(String.valueOf(location.getLatitude()));
        bean.setGps_longitude(String.valueOf(location.getLongitude()));
        callback.onLocationCustomManagerCallBack(STATUS_SUCCESS, bean);
    }
}
