// Stand-in for the pull-to-refresh library's plain footer row, written from this app's callers.
package com.ybao.pullrefreshview.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ybao.pullrefreshview.layout.BaseFooterView;

public class NormalFooterView extends BaseFooterView {

    public NormalFooterView(Context context) {
        this(context, null);
    }

    public NormalFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onStateChanged(boolean loading) {
        setText(loading ? "正在加载…" : "点击加载更多");
    }
}
