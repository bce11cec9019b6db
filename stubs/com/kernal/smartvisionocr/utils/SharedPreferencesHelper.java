// Plain stand-in for the VIN-recognition SDK's preferences helper: it reads the default SharedPreferences.
package com.kernal.smartvisionocr.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesHelper {
    private SharedPreferencesHelper() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
