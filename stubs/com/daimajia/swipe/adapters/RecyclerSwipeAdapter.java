// Stand-in for the swipe library's RecyclerView adapter base, written from this app's callers.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

/** A RecyclerView adapter whose rows hold a SwipeLayout with the id given per position. */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public RecyclerSwipeAdapter() {
    }

    public abstract int getSwipeLayoutResourceId(int position);
}
