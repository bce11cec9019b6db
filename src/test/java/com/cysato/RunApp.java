package com.cysato;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from its launcher activity against the API at the
 * sjxc.api setting, optionally logs in (-Dphone, -Dpassword), and prints what the screen shows.
 * Run by hand (see README); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        if (System.getProperty("sjxc.api") == null) {
            throw new IllegalStateException("set -Dsjxc.api=http://127.0.0.1:PORT/ (and -Dsjxc.version)");
        }
        Activity screen = AppRun.launchToMainPage();
        String phone = System.getProperty("phone");
        if (phone != null) {
            screen = AppRun.login(phone, System.getProperty("password", ""));
        }
        AppRun.settle();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
