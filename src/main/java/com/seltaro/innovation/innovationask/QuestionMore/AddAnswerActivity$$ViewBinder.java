/*
 * Connects AddAnswerActivity to its layout. Four views are found and stored in the activity's
 * fields, and the add_image and more views get click listeners that call setImage and setNext.
 * Every lookup uses findRequiredView, so a missing id makes bind fail, and the message names the
 * quoted field or method.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltaro.innovation.innovationask.R;

public class AddAnswerActivity$$ViewBinder<T extends AddAnswerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.add_image, "method 'setImage'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls the method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setImage();
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'setNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setNext();
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.linearLayout = null;
    target.toolbar = null;
    target.content = null;
    target.progressBar = null;
  }
}
