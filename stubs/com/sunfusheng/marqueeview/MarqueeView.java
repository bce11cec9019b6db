// Stand-in for the marquee library's MarqueeView, written from this app's callers.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Flips through one line of text per entry, with the given in and out animations. */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    /**
     * This stub ignores the layout's marquee attributes (interval, text size, colour) and fixes
     * the interval at 3000 ms; the library reads them from the layout.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void startWithList(List<String> notices, int inAnimResId, int outAnimResId) {
        stopFlipping();
        removeAllViews();
        clearAnimation();
        if (notices == null || notices.isEmpty()) {
            return;
        }
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
