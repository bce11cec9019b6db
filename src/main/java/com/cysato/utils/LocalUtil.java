/*
 * Returns the device's last known location, preferring GPS over the network provider among the
 * enabled providers; the system service comes from the application instance, and the passed
 * context is used only for the toast.
 */
package com.cysato.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.cysato.MyApplication;

import java.util.List;

/**
 * 定位工具类
 */
public class LocalUtil {

    public static Location getLocation(Context context) {
        Location location = null;
        //获取LocalService类型的服务
        LocationManager locationManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // With neither GPS nor network enabled, the user sees a toast and null is returned
            // without querying.
            ToastUtil.showLongToast(context, "没有可用的位置提供器");
            return null;
        }
        //获取Location
        try {
            // This returns only a cached fix and requests no new one, so it can be null even with
            // a provider enabled; missing permission is logged, and null is returned.
            location = locationManager.getLastKnownLocation(locationProvider);
        } catch (SecurityException e) {
            Log.w("LocalUtil", "Location permission not granted", e);
        }
        if (location != null) {
            return location;
        }
        return null;
    }

}
