/*
 * Connects the notification screen's root layout, toolbar and list fields to views looked up by
 * id, and disconnects them later. Each view is found in source and cast to its field's type;
 * unbind returns all three fields to null.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.seltaro.innovation.innovationask.R;

public class MyNotificationActivity$$ViewBinder<T extends MyNotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.linearLayout = null;
    target.toolbar = null;
    target.listView = null;
  }
}
