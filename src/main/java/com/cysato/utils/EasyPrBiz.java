/*
 * Computes a centered scan frame inset one tenth of the screen width on each side, one third as
 * high as it is wide. On a 1080x1920 screen: left 108, right 972, height 288, top 816, giving
 * Rect(108, 816, 972, 1104).
 */
package com.cysato.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 车牌扫描取景框
 */
public class EasyPrBiz {

    /**
     * 默认取景框：宽为屏幕宽度的 4/5，高为宽的 1/3（车牌比例），居中显示
     */
    public static Rect getDefRectFrame(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int left = screenWidth / 10;
        int right = screenWidth - left;
        int frameHeight = (right - left) / 3;
        int top = (screenHeight - frameHeight) / 2;
        return new Rect(left, top, right, top + frameHeight);
    }
}
