/*
 * Reads prefer_offline on top of the base keys and always adds this app's package name, captured
 * at construction, as calling_package.
 */
package com.cysato.bdspeechen.recognization.all;

import android.app.Activity;
import android.content.SharedPreferences;

import com.cysato.bdspeechen.recognization.CommonRecogParams;

import java.util.Map;

/**
 * 在线与离线都可用的识别参数，另带上发起识别的应用包名。
 */
public class AllRecogParams extends CommonRecogParams {

    private String packageName;

    public AllRecogParams(Activity context) {
        super();
        packageName = context.getPackageName();
        params.add(PREFER_OFFLINE);
    }

    @Override
    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = super.fetch(sp);
        // Put after the saved values, so it is present even when nothing was saved.
        map.put(CALLING_PACKAGE, packageName);
        return map;
    }
}
