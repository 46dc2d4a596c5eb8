/*
 * Extends the ViewPager page-change listener with an observer setter and data change and
 * invalidation callbacks.
 */
package com.briviren.indicators.observer;

import android.support.v4.view.ViewPager;

public interface ObservableView extends ViewPager.OnPageChangeListener {
	public void setViewPagerObserver(ViewPagerObserver obs);
    public void onChanged();
    public void onInvalidated();
}
