/*
 * Connects AddQuestionContent to its layout. bind finds each required view by id under source,
 * casts five of them into the target's fields, and attaches debounced click listeners that call
 * setType, setImage and setNext. The type view is both a field and a click target, so one lookup
 * serves both. unbind nulls the five fields but leaves the listeners on the views.
 */
package com.seltaro.innovation.innovationask.AddQuestion;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.PickerScrollView;

public class AddQuestionContent$$ViewBinder<T extends AddQuestionContent> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.type, "field 'type' and method 'setType'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    // DebouncingOnClickListener ignores a second click that arrives before the previous one has
    // finished dispatching, so a double tap does not run setType twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setType();
      }
    });
    view = finder.findRequiredView(source, R.id.picker, "field 'pickerScrollView'");
    target.pickerScrollView = finder.castView(view, R.id.picker, "field 'pickerScrollView'");
    // The add_image and more views are looked up only for their click listeners; no field keeps
    // them.
    view = finder.findRequiredView(source, R.id.add_image, "method 'setImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setImage();
      }
    });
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
    target.content = null;
    target.progressBar = null;
    target.type = null;
    target.pickerScrollView = null;
  }
}
