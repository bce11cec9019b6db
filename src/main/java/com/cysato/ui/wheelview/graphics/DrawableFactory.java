/*
 * Chooses a wheel's background drawable by skin: Common and Holo get a drawable built from size,
 * style and the x, y values, and any other skin gets a WheelDrawable from size and style alone.
 */
package com.cysato.ui.wheelview.graphics;

import android.graphics.drawable.Drawable;

import com.cysato.ui.wheelview.widget.WheelView;

public class DrawableFactory {

    public static Drawable createDrawable(WheelView.Skin skin, int width,int height, WheelView.WheelViewStyle style, int x, int y) {
        if (skin.equals(WheelView.Skin.Common)) {
            return new CommonDrawable(width, height, style, x, y);
        } else if (skin.equals(WheelView.Skin.Holo)) {
            return new HoloDrawable(width, height, style, x, y);
        } else {
            return new WheelDrawable(width, height, style);
        }
    }

}
