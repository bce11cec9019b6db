// Stand-in for the swipe library's item manager for RecyclerView adapters, written from this
// app's callers.
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which row is open (one at a time) across view recycling: bindView attaches a row's
 * SwipeLayout to its position and puts it in that position's state; opening one row closes the
 * others.
 */
public class SwipeItemRecyclerMangerImpl {

    private static final int NONE = -1;

    private final RecyclerView.Adapter<?> adapter;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private final Map<SwipeLayout, Integer> positions = new HashMap<>();
    /**
     * Only one row can be open at a time in this stub: opening a row always closes the others. The
     * library's manager also has a Multiple mode, set through setMode, that lets several rows stay
     * open.
     */
    private int openPosition = NONE;

    private final SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = positions.get(layout);
            openPosition = position == null ? NONE : position;
            for (SwipeLayout other : shownLayouts) {
                if (other != layout && other.isOpen()) {
                    other.close(true, false);
                }
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = positions.get(layout);
            if (position != null && position == openPosition) {
                openPosition = NONE;
            }
        }
    };

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void bindView(View view, int position) {
        SwipeLayout swipeLayout = null;
        if (adapter instanceof RecyclerSwipeAdapter) {
            int id = ((RecyclerSwipeAdapter<?>) adapter).getSwipeLayoutResourceId(position);
            View found = view.findViewById(id);
            if (found instanceof SwipeLayout) {
                swipeLayout = (SwipeLayout) found;
            }
        }
        if (swipeLayout == null && view instanceof SwipeLayout) {
            swipeLayout = (SwipeLayout) view;
        }
        if (swipeLayout == null) {
            return;
        }
        positions.put(swipeLayout, position);
        shownLayouts.add(swipeLayout);
        swipeLayout.addSwipeListener(swipeListener);
        if (position == openPosition) {
            swipeLayout.open(false, false);
        } else {
            swipeLayout.close(false, false);
        }
    }

    public void closeAllItems() {
        openPosition = NONE;
        for (SwipeLayout layout : shownLayouts) {
            layout.close(true, false);
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
        positions.remove(layout);
    }
}
