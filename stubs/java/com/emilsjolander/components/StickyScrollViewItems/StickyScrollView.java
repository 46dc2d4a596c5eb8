/*
 * Stand-in for the StickyScrollViewItems library (com.emilsjolander.components), written for this project.
 */
package com.emilsjolander.components.StickyScrollViewItems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView in which a view tagged "sticky" (android:tag="sticky"), at any depth, stays drawn at
 * the top once scrolled past, and takes the touches that land on it there.
 */
public class StickyScrollView extends ScrollView {
    private static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();
    private View currentSticky;
    private boolean redirectTouches;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Looks for the sticky views again and redraws the pinned one. */
    public void notifyStickyAttributeChanged() {
        findStickyViews();
        updateCurrentSticky();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        findStickyViews();
        updateCurrentSticky();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateCurrentSticky();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentSticky != null) {
            canvas.save();
            canvas.translate(contentLeft(currentSticky), getScrollY());
            canvas.clipRect(0, 0, currentSticky.getWidth(), currentSticky.getHeight());
            currentSticky.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            redirectTouches = currentSticky != null && ev.getY() < currentSticky.getHeight()
                    && ev.getX() >= contentLeft(currentSticky)
                    && ev.getX() < contentLeft(currentSticky) + currentSticky.getWidth();
        }
        if (!redirectTouches) {
            return super.dispatchTouchEvent(ev);
        }
        // The pinned view is drawn at the top, so the event goes to it in its own coordinates.
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(-contentLeft(currentSticky), 0);
        currentSticky.dispatchTouchEvent(event);
        event.recycle();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            redirectTouches = false;
        }
        return true;
    }

    private void findStickyViews() {
        stickyViews.clear();
        if (getChildCount() > 0) {
            collect(getChildAt(0));
        }
    }

    private void collect(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /** The lowest sticky view whose top has scrolled to or above the top edge. */
    private void updateCurrentSticky() {
        View sticky = null;
        int stickyTop = Integer.MIN_VALUE;
        for (View view : stickyViews) {
            int top = contentTop(view);
            if (view.getVisibility() == VISIBLE && top <= getScrollY() && top > stickyTop) {
                sticky = view;
                stickyTop = top;
            }
        }
        currentSticky = sticky;
    }

    private int contentTop(View view) {
        int top = 0;
        for (View v = view; v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    private int contentLeft(View view) {
        int left = 0;
        for (View v = view; v != this; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        return left;
    }
}
