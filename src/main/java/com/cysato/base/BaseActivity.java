/*
 * Registers every instance of a subclass with ActivityTaskManager on create and unregisters it on
 * destroy, so closing by class name reaches the screens built on this class.
 */
package com.cysato.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cysato.ActivityTaskManager;

/**
 * 所有页面的基类：登记到 ActivityTaskManager，销毁时注销
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().putActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
