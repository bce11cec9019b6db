// Stand-in for the pull-to-refresh library's plain header row, written from this app's callers.
package com.ybao.pullrefreshview.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ybao.pullrefreshview.layout.BaseHeaderView;

public class NormalHeaderView extends BaseHeaderView {

    public NormalHeaderView(Context context) {
        this(context, null);
    }

    public NormalHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onStateChanged(boolean refreshing) {
        setText(refreshing ? "正在刷新…" : "下拉刷新");
    }
}
