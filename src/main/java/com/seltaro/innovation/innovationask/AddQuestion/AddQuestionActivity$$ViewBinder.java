/*
 * Connects AddQuestionActivity to its inflated layout. bind finds each required view by id under
 * source, casts it into the matching field of target, and attaches a debounced click listener to
 * the "more" view that calls target.setNext. unbind clears the four view fields so the activity no
 * longer holds those views, but it does not remove the click listener from the "more" view. bind
 * must run after the layout has been set, as the activity's onCreate does.
 */
package com.seltaro.innovation.innovationask.AddQuestion;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltaro.innovation.innovationask.R;

public class AddQuestionActivity$$ViewBinder<T extends AddQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    view = finder.findRequiredView(source, R.id.hide, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.hide, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.more, "method 'setNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setNext();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.num = null;
    target.checkBox = null;
    target.content = null;
  }
}
