/*
 * Publishes the running Application as a static instance on create, before initialising
 * SharedPreferencesUtils; getInstance returns null until onCreate has run.
 */
package com.cysato;

import android.app.Application;

import com.cysato.utils.SharedPreferencesUtils;

/**
 * 应用入口，供工具类取得全局 Context
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtils.init();
    }
}
