/*
 * Adds load-more to a pull-to-refresh layout. A load starts when the list's last item is visible,
 * the finger has moved up past the touch slop in the current gesture, and no load is running.
 * Touch events and list scroll callbacks both run that check, so a fling that reaches the bottom
 * after the finger lifts can still start a load. setLoading(true) shows the footer and blocks
 * further loads until the caller's setLoading(false) hides it and demands a fresh upward drag.
 * setFooterView and a listener are needed before anything loads.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，并在列表到底后上拉时加载更多（加载时显示footer）
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private ListView listView;
    private View footerView;
    private OnLoadListener onLoadListener;
    private boolean isLoading = false;
    private boolean isPullUp = false;
    private float downY;
    private int touchSlop;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFooterView(Context context, ListView listView, int layoutId) {
        this.listView = listView;
        footerView = LayoutInflater.from(context).inflate(layoutId, listView, false);
        // Replaces any scroll listener the list already had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                loadIfCan();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                isPullUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 手指向上移动超过touchSlop即为上拉
                if (downY - event.getY() > touchSlop) isPullUp = true;
                loadIfCan();
                break;
        }
        // Events always continue to SwipeRefreshLayout, so pull-to-refresh keeps working
        // alongside.
        return super.dispatchTouchEvent(event);
    }

    private void loadIfCan() {
        if (listView == null || listView.getAdapter() == null || onLoadListener == null) return;
        // Compares positions, so with 10 items the last visible position must be 9.
        boolean isBottom = listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        if (isBottom && isPullUp && !isLoading) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        // Asking for the current state does nothing, so the footer is never added twice.
        if (listView == null || footerView == null || loading == isLoading) return;
        isLoading = loading;
        if (loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            // Cleared so that a list resting at the bottom does not start another load on the next
            // scroll callback.
            isPullUp = false;
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
