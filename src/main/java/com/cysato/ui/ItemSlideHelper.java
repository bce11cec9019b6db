/*
 * Touch listener for RecyclerView items that currently lets every touch pass through untouched. It
 * also declares a callback for getting an item's width and the view under a point.
 */
package com.cysato.ui;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never intercepts, so the RecyclerView and its children handle every
        // touch as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    /**
     * Package-private, so only classes in com.cysato.ui can implement it.
     */
    interface ItemSlideCallback {
        /**
         * 获取当前item根布局控件的总宽度
         *
         * @param itemView
         * @return
         */
        int getMyViewTotalWidth(View itemView);

        /**
         * 坐标对应的view
         *
         * @param x
         * @param y
         * @return
         */
        View getItemView(float x, float y);
    }
}
