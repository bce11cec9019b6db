/*
 * Shows plain long or short toasts, creating a new Toast on each call. ToastMessage behaves the
 * same as showShortToast.
 */
package com.cysato.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示工具类
 */
public class ToastUtil {

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(Context context, String msg) {
        showShortToast(context, msg);
    }
}
