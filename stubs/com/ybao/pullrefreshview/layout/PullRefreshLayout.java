// Stand-in for the pull-to-refresh library's container layout, written from this app's callers.
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical column holding a BaseHeaderView, the content and a BaseFooterView. A downward pull
 * that starts while the content is scrolled to its top makes the header start refreshing.
 */
public class PullRefreshLayout extends LinearLayout {

    private final int touchSlop;
    private final int pullDistance;
    private float downY;
    private boolean pulling;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
    }

    private BaseHeaderView findHeader() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseHeaderView) {
                return (BaseHeaderView) getChildAt(i);
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only downward pulls are watched in this stub; unlike the library's layout, an upward
            // pull at the bottom never makes the footer load.
            if (!(child instanceof BaseHeaderView) && !(child instanceof BaseFooterView)
                    && child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Unlike the library's layout, this stub does not drag the header along with the
                // finger; a release at least 48 dp below the press just calls startRefresh.
                if (pulling && ev.getY() - downY >= pullDistance) {
                    BaseHeaderView header = findHeader();
                    if (header != null) {
                        header.startRefresh();
                    }
                }
                pulling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                return true;
            default:
                return true;
        }
    }
}
