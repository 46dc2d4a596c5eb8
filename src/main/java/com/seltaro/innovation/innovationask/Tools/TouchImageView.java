/*
 * Drives the picture through one Matrix. fit() sets a centred whole-picture view that counts as
 * scale 1, a pinch multiplies it around the fingers' focus within 1 to 4, and one-finger drags
 * move it while zoomed. scale mirrors the matrix zoom relative to the fitted state and decides
 * whether dragging is allowed. moved records whether the gesture went beyond a tap, so only a
 * still touch performs a click. fit runs on setImageDrawable and on size changes, which resets any
 * zoom.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可双指缩放、缩放后可拖动的ImageView；图片先缩放到适合视图并居中；单击仍会触发点击监听
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted picture; 1 means as fit() left it.
     */
    private float scale = 1f;
    private float lastX, lastY, downX, downY;
    private boolean moved;
    private int touchSlop;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is recomputed from the clamped scale so the matrix agrees with it. At
                // scale 3.5, a factor of 1.5 would give 5.25, which clamps to 4, so the matrix
                // scales by 4 / 3.5 ≈ 1.14.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at scale 1 the picture is refitted, which undoes panning and focus drift
                // and centres it again.
                if (scale == MIN_SCALE) fit();
                setImageMatrix(matrix);
                // A pinch never counts as a click.
                moved = true;
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Scales the picture to fit the view whole and centres it; that is scale 1. */
    private void fit() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0, so calls from setImageDrawable during construction return
        // here without touching the matrix; onSizeChanged fits the picture later.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        // A 1000×800 view and a 500×500 picture give min(2, 1.6) = 1.6: an 800×800 picture shifted
        // 100 px right to centre it.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2, (getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
        scale = MIN_SCALE;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
                    moved = true;
                // Drags only while zoomed and with one finger. lastX and lastY are updated either
                // way, so a later drag starts without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger rules out a click.
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays down continues the drag from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
                // performClick runs the click listener for a touch that stayed within the slop.
                if (!moved) performClick();
                break;
        }
        // All events are consumed, so the whole gesture stays with this view.
        return true;
    }
}
