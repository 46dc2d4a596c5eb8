/*
 * Shows one image tab per adapter page in a horizontal row and keeps an optional effect in step
 * with the pager. Once the observer is set, buildTabs makes the tabs from the adapter, which must
 * implement IconicProvider, and rebuilds them on every data change. Tapping a tab selects its
 * page. During a scroll the effect gets the leaving tab with the shrinking fraction and the
 * arriving tab with the growing one; on selection every tab is set fully on or fully off.
 */
package com.briviren.indicators.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briviren.indicators.observer.ObservableView;
import com.briviren.indicators.observer.ViewPagerObserver;
import com.briviren.indicators.tab.effect.IconicTabsEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of icon tabs, one per page, of equal widths; the adapter gives the icons as an
 * IconicProvider and the effect styles them as the pager moves.
 */
public class IconicTabsView extends HorizontalScrollView implements ObservableView {

    private final LinearLayout tabsLayout;
    private final List<ImageView> tabs = new ArrayList<>();
    private ViewPagerObserver observer;
    private IconicTabsEffect effect;

    public IconicTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is the scroll view's only child.
        addView(tabsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Stretches the row to the view's width so the weighted tabs share it.
        setFillViewport(true);
    }

    public void setIconicTabsEffect(IconicTabsEffect effect) {
        this.effect = effect;
        if (observer != null) {
            // Applies the new effect to the current page at once; otherwise the tabs would keep
            // their earlier look until the pager moves.
            onPageSelected(observer.getViewPager().getCurrentItem());
        }
    }

    @Override
    public void setViewPagerObserver(ViewPagerObserver obs) {
        observer = obs;
        buildTabs();
    }

    private void buildTabs() {
        // Clears both the row and the list, so that tab i keeps matching page i.
        tabsLayout.removeAllViews();
        tabs.clear();
        PagerAdapter adapter = observer.getAdapter();
        if (adapter == null) {
            return;
        }
        // The cast throws a ClassCastException unless the adapter implements IconicProvider.
        IconicProvider provider = (IconicProvider) adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(provider.getIconicDrawable(i));
            tab.setScaleType(ImageView.ScaleType.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    observer.getViewPager().setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        // Styles the tabs for the page shown now, because no selection event arrives for it.
        onPageSelected(observer.getViewPager().getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Guards against scrolls reported before the tabs exist or after the adapter has shrunk.
        if (effect == null || position >= tabs.size()) {
            return;
        }
        // For example, at position 2 with offset 0.3, tab 2 gets 0.7 as losing focus and tab 3
        // gets 0.3 as gaining focus.
        effect.applyTabEffect(tabs.get(position), 1 - positionOffset,
                IconicTabsEffect.Status.LOSING_FOCUS);
        // The last tab has no neighbour on its right.
        if (position + 1 < tabs.size()) {
            effect.applyTabEffect(tabs.get(position + 1), positionOffset,
                    IconicTabsEffect.Status.GAINING_FOCUS);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (effect == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (i == position) {
                // 1 and 0 are the resting ends of the scroll fractions.
                effect.applyTabEffect(tabs.get(i), 1, IconicTabsEffect.Status.GAINING_FOCUS);
            } else {
                effect.applyTabEffect(tabs.get(i), 0, IconicTabsEffect.Status.LOSING_FOCUS);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onChanged() {
        // Any data change rebuilds the whole row.
        buildTabs();
    }

    @Override
    public void onInvalidated() {
        buildTabs();
    }
}
