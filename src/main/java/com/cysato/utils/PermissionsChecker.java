/*
 * Checks whether any of a set of runtime permissions is still not granted.
 */
package com.cysato.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检测器
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        // Only the application context is kept, so the checker holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 判断权限集合中是否有未授予的权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first missing permission. With no arguments the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
