/*
 * Draws a round button and lays the menu's item views out on an arc around it. Attributes read in
 * the constructor fix the colours, the radii, the sweep and where the centre sits. onSizeChanged
 * turns the centre rules into coordinates, and onLayout places the visible children on a ring
 * around that point. onDraw paints the circle, whose radius is animated between the collapsed and
 * expanded values. A tap that both starts and ends inside the collapsed circle toggles between
 * expand and collapse; these show or hide the children and notify the attached FilterMenu.
 */
package com.brinedor.filtermenu.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A round button drawn at a centre given by the fm_* attributes; a tap on it grows the circle to
 * the expanded radius and fans the menu's items out over the sweep angle, a second tap folds
 * them back.
 */
public class FilterMenuLayout extends ViewGroup {

    private final int primaryColor;
    private final int primaryDarkColor;
    private final float expandedRadius;
    private final float collapsedRadius;
    private final float sweepAngle;
    // Distances of the centre from the edges; -1 when not given.
    private final float centerLeft;
    private final float centerRight;
    private final float centerTop;
    private final float centerBottom;
    private final boolean centerHorizontal;
    private final boolean centerVertical;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable cancel;
    private float centerX;
    private float centerY;
    private float radius;
    private boolean expanded;
    private boolean downInCentre;
    private ValueAnimator animator;
    private FilterMenu menu;

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius defaults are in dp and become pixels through the screen density; for example,
        // 28 dp is 56 px at density 2.
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterMenuLayout);
        primaryColor = a.getColor(R.styleable.FilterMenuLayout_fm_primaryColor, 0xff2196f3);
        primaryDarkColor = a.getColor(R.styleable.FilterMenuLayout_fm_primaryDarkColor, 0xff1976d2);
        expandedRadius = a.getDimension(R.styleable.FilterMenuLayout_fm_expandedRadius, 100 * dp);
        collapsedRadius = a.getDimension(R.styleable.FilterMenuLayout_fm_collapsedRadius, 28 * dp);
        sweepAngle = a.getFloat(R.styleable.FilterMenuLayout_fm_sweepAngle, 90);
        centerLeft = a.getDimension(R.styleable.FilterMenuLayout_fm_centerLeft, -1);
        centerRight = a.getDimension(R.styleable.FilterMenuLayout_fm_centerRight, -1);
        centerTop = a.getDimension(R.styleable.FilterMenuLayout_fm_centerTop, -1);
        centerBottom = a.getDimension(R.styleable.FilterMenuLayout_fm_centerBottom, -1);
        centerHorizontal = a.getBoolean(R.styleable.FilterMenuLayout_fm_centerHorizontal, false);
        centerVertical = a.getBoolean(R.styleable.FilterMenuLayout_fm_centerVertical, false);
        a.recycle();
        // The view starts collapsed, so the drawn circle begins at the small radius.
        radius = collapsedRadius;
        cancel = ContextCompat.getDrawable(context, R.drawable.ic_cancel);
        iconPaint.setColor(Color.WHITE);
        iconPaint.setStrokeWidth(2 * dp);
        // A ViewGroup skips onDraw by default; clearing this flag lets the circle and the icons
        // paint.
        setWillNotDraw(false);
    }

    void setMenu(FilterMenu menu) {
        this.menu = menu;
    }

    void addItem(View item) {
        // Items added while collapsed stay GONE until expand shows them.
        item.setVisibility(expanded ? VISIBLE : GONE);
        addView(item);
    }

    void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        // Switching children between GONE and VISIBLE requests a new layout, in which onLayout
        // places only the visible ones.
        setItemsVisibility(VISIBLE);
        animateRadius(expandedRadius);
        if (menu != null) {
            menu.onExpand();
        }
    }

    void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        setItemsVisibility(GONE);
        animateRadius(collapsedRadius);
        if (menu != null) {
            menu.onCollapse();
        }
    }

    private void setItemsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    private void animateRadius(float to) {
        // Cancels a running animation so that a quick second tap does not leave two animators
        // writing the radius.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the present radius rather than a fixed value, so a reversal midway stays
        // smooth; for example, a tap at radius 60 shrinks from 60 to the collapsed radius in 200
        // ms.
        animator = ValueAnimator.ofFloat(radius, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the radius and redraws; onTouchEvent also uses this radius to
                // decide which touches to take.
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Centre on one axis: the middle, else the distance from the start or the end edge, else
     * near the end edge.
     */
    private float centre(float size, boolean middle, float fromStart, float fromEnd) {
        if (middle) {
            return size / 2;
        }
        // A negative value means the attribute was unset (the default is -1), so 0 is a valid
        // distance.
        if (fromStart >= 0) {
            return fromStart;
        }
        if (fromEnd >= 0) {
            return size - fromEnd;
        }
        // With no rule given, the centre sits one and a half collapsed radii from the end edge;
        // for example, 42 px in from the right or bottom when the collapsed radius is 28 px.
        return size - collapsedRadius * 1.5f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The horizontal centre uses the left and right distances; the vertical one uses top and
        // bottom.
        centerX = centre(w, centerHorizontal, centerLeft, centerRight);
        centerY = centre(h, centerVertical, centerTop, centerBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here because onLayout uses their measured sizes to centre them on
        // their points.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // The sweep is centred on the direction from the centre towards the middle of the view.
        double middle = Math.atan2(Math.signum((b - t) / 2f - centerY),
                Math.signum((r - l) / 2f - centerX));
        // middle can only point along one of eight directions, 45 degrees apart, because atan2
        // gets the signs of the offsets and not their sizes. For example, a centre at the bottom
        // right gives (-1, -1), an angle of -135 degrees that points up and to the left.
        double sweep = Math.toRadians(sweepAngle);
        // The step puts the first and last items on the two edges of the sweep. For 360 degrees or
        // more it divides by count instead, so the ends do not overlap. For example, 3 items over
        // 90 degrees are 45 degrees apart, and 4 items over 360 degrees are 90 apart.
        double step = count < 2 ? 0 : sweep / (sweepAngle >= 360 ? count : count - 1);
        // A single item sits on the middle direction itself.
        double start = count < 2 ? middle : middle - sweep / 2;
        // Items sit on the ring between the centre button and the expanded circle's edge.
        float distance = (collapsedRadius + expandedRadius) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Skipped children keep their index, so hidden items still hold their place in the
            // angle sequence.
            if (child.getVisibility() == GONE) {
                continue;
            }
            double angle = start + i * step;
            // Finds the point on the ring and subtracts half the child's size so the child is
            // centred on that point.
            int x = (int) (centerX + distance * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = (int) (centerY + distance * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer circle uses the primary colour at the animated radius.
        paint.setColor(primaryColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (expanded) {
            paint.setColor(primaryDarkColor);
            // While expanded, a dark inner disc at the collapsed radius holds the cancel icon.
            canvas.drawCircle(centerX, centerY, collapsedRadius, paint);
            // A drawable with no intrinsic size (zero or negative) falls back to a square whose
            // side is the collapsed radius.
            int w = cancel.getIntrinsicWidth() > 0 ? cancel.getIntrinsicWidth() : (int) collapsedRadius;
            int h = cancel.getIntrinsicHeight() > 0 ? cancel.getIntrinsicHeight() : (int) collapsedRadius;
            int x = (int) centerX - w / 2;
            int y = (int) centerY - h / 2;
            cancel.setBounds(x, y, x + w, y + h);
            cancel.draw(canvas);
        } else {
            // A plus sign marks the collapsed button.
            float arm = collapsedRadius / 3;
            canvas.drawLine(centerX - arm, centerY, centerX + arm, centerY, iconPaint);
            canvas.drawLine(centerX, centerY - arm, centerX, centerY + arm, iconPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The distance from the centre decides what the touch hits.
        float distance = (float) Math.hypot(event.getX() - centerX, event.getY() - centerY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers whether the gesture began on the button, so a finger that slides onto
                // it and lifts does not toggle.
                downInCentre = distance <= collapsedRadius;
                // Touches outside the drawn circle go on to the views beneath.
                return distance <= radius;
            case MotionEvent.ACTION_UP:
                // Toggles only when both the down and the up fall within the collapsed circle;
                // lifting on the outer ring does nothing.
                if (downInCentre && distance <= collapsedRadius) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
                // Later events arrive only when ACTION_DOWN returned true, so taking them all here
                // keeps the gesture with this view.
                return true;
            default:
                return true;
        }
    }
}
