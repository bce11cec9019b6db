// Stand-in for the pull-to-refresh library's header base view, written from this app's callers.
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A header row; a tap on it (or a pull on its PullRefreshLayout) starts a refresh. */
public abstract class BaseHeaderView extends TextView {

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView headerView);
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        onStateChanged(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** Shows the refreshing state and tells the listener; does nothing while already refreshing. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        onStateChanged(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        onStateChanged(false);
    }

    /** Updates what the row shows for the idle or refreshing state. */
    protected abstract void onStateChanged(boolean refreshing);
}
