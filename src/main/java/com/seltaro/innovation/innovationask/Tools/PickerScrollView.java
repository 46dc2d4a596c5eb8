/*
 * Draws a vertical list of Pickers labels, with the selected one in the middle and the others
 * shrinking and fading with distance. A drag builds up a pixel offset that onDraw adds to every
 * label's position. On release the offset becomes a whole number of items, the selection moves by
 * that many within the list, the offset returns to zero and the listener gets the selected item.
 * setData and setSelected also clear the offset, so a resting view has its selected label centred.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择器：选中项显示在中间，相邻项在上下变小变淡；拖动滚动，松手停在最近的一项并回调
 */
public class PickerScrollView extends View {
    /** 每项的高度（dp） */
    public static final int ITEM_HEIGHT_DP = 40;
    /**
     * Text size runs from MAX_TEXT_SP at the centre down to MIN_TEXT_SP three items away.
     */
    private static final float MAX_TEXT_SP = 20, MIN_TEXT_SP = 12;

    private List<Pickers> list = new ArrayList<>();
    private int selected;
    /**
     * Pixels the labels are shifted by the current drag; positive moves them down. It is zero
     * between gestures.
     */
    private float offset;
    private float lastY;
    private float itemHeight;
    private Paint paint;
    private onSelectListener listener;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public void setData(List<Pickers> data) {
        list = data;
        // A selection that still fits the new list is kept; otherwise it moves to the last item,
        // or to 0 for an empty list.
        if (selected >= list.size()) selected = Math.max(list.size() - 1, 0);
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index < 0 || index >= list.size()) return;
        selected = index;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < list.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            // Labels more than one item beyond the top or bottom edge are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            // 离中间越远，字越小越淡
            float f = Math.min(Math.abs(y - centerY) / (itemHeight * 3), 1f);
            paint.setTextSize((MAX_TEXT_SP - (MAX_TEXT_SP - MIN_TEXT_SP) * f) * scaled);
            paint.setAlpha((int) (255 - 200 * f));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent + descent puts the middle of the text on y.
            canvas.drawText(list.get(i).getShowConetnt(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指下移，上面的项移到中间
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                offset += event.getY() - lastY;
                // The offset becomes items by rounding. Dragging up one full item gives
                // −itemHeight, round(−1) = −1, so index is selected + 1. A drag of less than half
                // an item rounds to 0 and keeps the selection.
                int index = selected - Math.round(offset / itemHeight);
                offset = 0;
                // The offset is cleared first, so an empty list still snaps back, but without a
                // callback.
                if (list.isEmpty()) break;
                selected = Math.max(0, Math.min(list.size() - 1, index));
                invalidate();
                // Fires on every release over a non-empty list, even when the index is unchanged,
                // as after a plain tap.
                if (listener != null) listener.onSelect(list.get(selected));
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back without changing the selection or calling the
                // listener.
                offset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
