// Stand-in for the swipe library's SwipeLayout, written from this app's callers.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Two children: the first is the action (e.g. delete) view, laid out against the right edge; the
 * second is the surface on top of it. Opening slides the surface left by the action view's width;
 * a horizontal drag opens or closes it.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the layout ends up open or closed (used by the item manager). */
    public interface SwipeListener {
        /**
         * This stub's listener reports only onOpen and onClose; the library's SwipeListener also
         * has onStartOpen, onStartClose, onUpdate and onHandRelease.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int actionWidth() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    /**
     * Only a right-edge action view is laid out here, and it just stays under the sliding surface;
     * the library's SwipeLayout also supports left, top and bottom drag edges and a choice of show
     * modes (lay down or pull out).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View action = getBottomView();
        if (action != null) {
            int width = getWidth() - getPaddingRight();
            action.layout(width - action.getMeasuredWidth(), action.getTop(), width,
                    action.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && action != null && !dragging) {
            surface.setTranslationX(open ? -actionWidth() : 0);
            action.setVisibility(open ? VISIBLE : INVISIBLE);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open(true, true);
    }

    public void open(boolean smooth) {
        open(smooth, true);
    }

    public void open(boolean smooth, boolean notify) {
        moveTo(true, smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveTo(false, smooth, notify);
    }

    private void moveTo(boolean toOpen, boolean smooth, boolean notify) {
        boolean changed = open != toOpen;
        open = toOpen;
        View surface = getSurfaceView();
        View action = getBottomView();
        if (surface != null && action != null) {
            surface.animate().cancel();
            final float target = toOpen ? -actionWidth() : 0;
            if (toOpen) {
                action.setVisibility(VISIBLE);
            }
            if (smooth && surface.getTranslationX() != target) {
                surface.animate().translationX(target).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                settle();
                            }
                        }).start();
            } else {
                surface.setTranslationX(target);
                settle();
            }
        }
        if (changed && notify) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (toOpen) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    private void settle() {
        View action = getBottomView();
        if (action != null && !open) {
            action.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                View surface = getSurfaceView();
                startOffset = surface == null ? 0 : surface.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && getBottomView() != null && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            getBottomView().setVisibility(VISIBLE);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                startOffset = surface == null ? 0 : surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev) && surface != null) {
                    float offset = startOffset + ev.getX() - downX;
                    offset = Math.max(-actionWidth(), Math.min(0, offset));
                    surface.animate().cancel();
                    surface.setTranslationX(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && surface != null) {
                    boolean toOpen = surface.getTranslationX() < -actionWidth() / 2f;
                    moveTo(toOpen, true, true);
                } else if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
