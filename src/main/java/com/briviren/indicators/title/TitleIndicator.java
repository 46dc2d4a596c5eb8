/*
 * Stacks one TextView per page title at the start edge of this frame and shows only the current
 * one. The observer starts buildTitles, which runs again on every data change. onPageSelected
 * resets all titles and makes only the selected one opaque. While the pager scrolls between two
 * pages, the other titles are hidden and the transformer animates the pair. The transformer uses
 * the size it gets from setTitleTransformer and onSizeChanged.
 */
package com.briviren.indicators.title;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briviren.indicators.observer.ObservableView;
import com.briviren.indicators.observer.ViewPagerObserver;
import com.briviren.indicators.title.transformer.TitleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages' titles in a toolbar, one at a time; while the pager scrolls the transformer
 * moves the current title and the next one.
 */
public class TitleIndicator extends FrameLayout implements ObservableView {

    private final List<TextView> titles = new ArrayList<>();
    private ViewPagerObserver observer;
    private TitleTransformer transformer;

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The titles show in this toolbar: the indicator moves into it unless it is already there.
     */
    public void setToolBar(Toolbar toolBar) {
        // A view can have only one parent, so the indicator is detached from its old one before
        // being added to the toolbar.
        if (getParent() != toolBar) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            toolBar.addView(this);
        }
    }

    public void setTitleTransformer(TitleTransformer transformer) {
        this.transformer = transformer;
        // Passes the current size, which is 0 before the first layout; onSizeChanged passes the
        // real size later.
        transformer.setParentSize(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (transformer != null) {
            transformer.setParentSize(w, h);
        }
    }

    @Override
    public void setViewPagerObserver(ViewPagerObserver obs) {
        observer = obs;
        buildTitles();
    }

    private void buildTitles() {
        // Clearing the children and the list together keeps title i matching page i.
        removeAllViews();
        titles.clear();
        PagerAdapter adapter = observer.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setSingleLine(true);
            // All titles share one spot at the start edge, centred vertically; alpha decides which
            // one shows.
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.CENTER_VERTICAL));
            titles.add(title);
        }
        // Shows the current page's title straight away.
        onPageSelected(observer.getViewPager().getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without a transformer, or when position has no next title, the title for position is
        // simply shown at rest. For example, with 3 titles, position 2 has no pair.
        if (transformer == null || position + 1 >= titles.size()) {
            onPageSelected(position);
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            if (i != position && i != position + 1) {
                // Hides titles outside the pair, which a fast scroll may have left visible.
                titles.get(i).setAlpha(0);
            }
        }
        // Passes the transformer the title that is leaving and the one that is arriving;
        // DefaultTitleTransformer shifts them by offset times width and cross-fades them.
        transformer.transform(titles.get(position), titles.get(position + 1), positionOffset,
                position);
    }

    /**
     * Shows the selected page's title at rest and hides the others.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            TextView title = titles.get(i);
            // Clears the translation and rotation a transformer may have left, so the title rests
            // where it was laid out.
            title.setTranslationX(0);
            title.setRotationY(0);
            title.setAlpha(i == position ? 1 : 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onChanged() {
        buildTitles();
    }

    @Override
    public void onInvalidated() {
        buildTitles();
    }
}
