/*
 * Draws the theme's list divider below each item of a vertical RecyclerView except the last, and
 * reserves the same height under each of those items. The height is read once from the drawable.
 * When the theme has no divider, nothing is drawn and no space is kept.
 */
package com.seltaro.innovation.innovationask.SearchPage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线，使用系统的listDivider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mHeight;

    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        // The height is at least 1 px, since a drawable such as a colour may report -1 for its
        // intrinsic height; for example, -1 gives 1.
        mHeight = mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        int left = parent.getPaddingLeft();
        // The divider spans the content width inside the padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        // 最后一行下面不画
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Compares the child's adapter position with the last item, so the rule holds wherever
            // the list is scrolled.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child and its bottom margin, inside the gap that
            // getItemOffsets left.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        // Only a bottom gap is set, using the same last-item test as onDraw so the space and the
        // drawing agree.
        outRect.set(0, 0, 0, last ? 0 : mHeight);
    }
}
