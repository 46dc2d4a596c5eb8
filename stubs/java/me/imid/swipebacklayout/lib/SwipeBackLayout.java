/*
 * Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout), written for this project.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a screen's content. A drag that starts at the tracked edge moves the content with the
 * finger; let go past a third of the width, the activity finishes, otherwise the content returns.
 * Touches that start elsewhere reach the content unchanged.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private static final int EDGE_SIZE_DP = 20;

    private final int edgeSize;
    private final int touchSlop;
    private int edges = EDGE_LEFT;
    private float downX;
    private float downY;
    private boolean atEdge;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Only EDGE_LEFT is tracked; any other flags turn tracking off. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        edges = edgeFlags;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                atEdge = (edges & EDGE_LEFT) != 0 && downX < edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (atEdge && !dragging) {
                    startDragIfNeeded(ev);
                }
                return dragging;
        }
        return false;
    }

    // Reached when the content did not take the down, or once the drag has been intercepted.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!atEdge) {
            return false;
        }
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev);
                } else {
                    dragTo(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && content != null && content.getTranslationX() > getWidth() / 3f) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else if (content != null) {
                    content.setTranslationX(0);
                }
                atEdge = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationX(0);
                }
                atEdge = false;
                dragging = false;
                break;
        }
        return true;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (dx > touchSlop && dx > Math.abs(dy)) {
            dragging = true;
            dragTo(ev);
        }
    }

    private void dragTo(MotionEvent ev) {
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationX(Math.max(0, ev.getX() - downX));
        }
    }
}
