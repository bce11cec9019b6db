// Plain stand-in for the recognition SDK's viewfinder overlay: a plain View that only remembers
// which template field is current.
package com.kernal.smartvision.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    public int fieldsPosition = 0;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
