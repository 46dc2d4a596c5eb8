/*
 * Looks up the three views MyQuestionActivity declares with @Bind and stores them in its fields,
 * then clears those fields again on unbind. Each lookup uses findRequiredView, so a layout that
 * lacks one of these ids makes bind fail, and the error names the quoted field.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seltaro.innovation.innovationask.R;

public class MyQuestionActivity$$ViewBinder<T extends MyQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  /**
   * Sets each bound field to null so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.linearLayout = null;
    target.toolbar = null;
    target.listView = null;
  }
}
