// Stand-in for the pull-to-refresh library's footer base view, written from this app's callers.
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A footer row; a tap on it starts loading the next page. */
public abstract class BaseFooterView extends TextView {

    public interface OnLoadListener {
        void onLoad(BaseFooterView footerView);
    }

    private OnLoadListener onLoadListener;
    private boolean loading;

    public BaseFooterView(Context context) {
        this(context, null);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        onStateChanged(false);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /** Shows the loading state and tells the listener; does nothing while already loading. */
    public void startLoad() {
        if (loading) {
            return;
        }
        loading = true;
        onStateChanged(true);
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
        }
    }

    public void stopLoad() {
        loading = false;
        onStateChanged(false);
    }

    /** Updates what the row shows for the idle or loading state. */
    protected abstract void onStateChanged(boolean loading);
}
