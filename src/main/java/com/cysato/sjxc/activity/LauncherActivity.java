/*
 * Routes to the guide on first launch and to the advertisement page otherwise, then finishes so
 * Back from the next page does not return here.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cysato.base.BaseActivity;
import com.cysato.utils.SharedPreferencesUtils;

/**
 * 启动页：首次启动进入引导页，之后进入广告页
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SharedPreferencesUtils.isFirst() ? GuideActivity.class : AdvertisementActivity.class));
        finish();
    }
}
