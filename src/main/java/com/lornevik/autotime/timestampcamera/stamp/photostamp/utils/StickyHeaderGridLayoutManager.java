package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.adapters.StickyHeaderGridAdapter;

/**
 * A vertical grid in which each header row of a StickyHeaderGridAdapter spans the whole width.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private RecyclerView recyclerView;

    public StickyHeaderGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context.
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
                if (adapter instanceof StickyHeaderGridAdapter && adapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER) {
                    return getSpanCount();
                }
                return 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    /**
     * Scrolls to position only when its row is not on screen.
     */
    public void scrollToPositionIfNotVisible(int position) {
        if (position < findFirstVisibleItemPosition() || position > findLastVisibleItemPosition()) {
            scrollToPosition(position);
        }
    }
}
