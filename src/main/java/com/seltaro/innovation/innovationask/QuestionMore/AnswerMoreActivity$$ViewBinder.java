/*
 * Connects an AnswerMoreActivity's views to its annotated fields and its share button to setShare,
 * then clears those fields again on unbind. bind finds each id in source through the finder, which
 * throws if a required id is absent, and casts the view to the field's type. The share click goes
 * through a debouncing listener, which drops rapid repeat taps. unbind nulls the same five fields
 * that bind assigned, so the activity no longer holds its views.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltaro.innovation.innovationask.R;

public class AnswerMoreActivity$$ViewBinder<T extends AnswerMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The share view is looked up only to attach the click listener and is never stored, so unbind
    // has no field to clear for it.
    view = finder.findRequiredView(source, R.id.share, "method 'setShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setShare();
      }
    });
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
    target.toolbar = null;
    target.title = null;
    target.content = null;
    target.scrollView = null;
  }
}
