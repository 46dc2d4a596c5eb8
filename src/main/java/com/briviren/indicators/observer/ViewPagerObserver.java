/*
 * Passes one pager's events on to indicator views. It registers itself as the pager's page-change
 * listener and, when an adapter exists, as that adapter's data observer. It then repeats each
 * callback to every ObservableView added, in the order they were added. addObservableView hands
 * the view this observer, which the views use to read the pager and the adapter.
 */
package com.briviren.indicators.observer;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to a pager and its adapter and passes every event on to the observable views added.
 */
public class ViewPagerObserver extends DataSetObserver implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final List<ObservableView> views = new ArrayList<>();

    public ViewPagerObserver(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Registered in the constructor, so events flow as soon as the observer exists, even
        // before any view is added.
        viewPager.addOnPageChangeListener(this);
        // The adapter must be set before the observer is made to follow its data changes.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(this);
        }
    }

    public void addObservableView(ObservableView view) {
        views.add(view);
        // The indicator views build their content from the adapter when they receive the observer.
        view.setViewPagerObserver(this);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getAdapter() {
        // Read from the pager on every call, so this returns null until the pager has an adapter.
        return viewPager.getAdapter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (ObservableView view : views) {
            view.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (ObservableView view : views) {
            view.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        for (ObservableView view : views) {
            view.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onChanged() {
        for (ObservableView view : views) {
            view.onChanged();
        }
    }

    @Override
    public void onInvalidated() {
        for (ObservableView view : views) {
            view.onInvalidated();
        }
    }
}
