// Plain stand-in for the recognition SDK's screen-size helper: it reads the display size.
package com.kernal.smartvision.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CameraParametersUtils {
    public int srcWidth;
    public int srcHeight;

    public CameraParametersUtils(Context context) {
        setScreenSize(context);
    }

    public void setScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        srcWidth = metrics.widthPixels;
        srcHeight = metrics.heightPixels;
    }
}
