/*
 * Shows the feedback screen by inflating its layout, adding no behavior beyond the base activity.
 */
package com.cysato.sjxc.activity.mine;

import android.os.Bundle;

import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;

/**
 * 意见反馈
 */

public class FeedBack extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }
}
