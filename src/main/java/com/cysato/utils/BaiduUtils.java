/*
 * Builds a BDLocation from the device's last known GPS fix, falling back to the network provider,
 * then adds province, city, district, street, number and the first address line from the platform
 * Geocoder. No new fix is requested, so the position can be stale. Null is returned when no
 * enabled provider has a cached location or location permission is missing.
 */
package com.cysato.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.cysato.MyApplication;

import java.util.List;

/**
 * 定位工具类：取 GPS 或网络定位的最近一次位置，地址（省市区街道）由系统 Geocoder 反查
 */
public class BaiduUtils {

    /**
     * 当前位置，没有可用位置时返回 null
     */
    public static BDLocation getCurLocation() {
        LocationManager locationManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        // Only enabled providers are listed, so a disabled GPS is skipped even if it still holds
        // an old fix.
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        try {
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location == null) {
            return null;
        }
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        // Geocoder failures, for example with no network, are only printed. The coordinates are
        // still returned, just without an address.
        try {
            List<Address> addresses = new Geocoder(MyApplication.getInstance()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                // getMaxAddressLineIndex is -1 when the address has no lines, and the full-line
                // field is then null.
                bdLocation.setAddress(a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(),
                        a.getSubThoroughfare(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bdLocation;
    }
}
