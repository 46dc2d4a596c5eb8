/*
 * Wires LogInActivity's views and clicks to its fields and methods. bind looks up each required
 * view by id in source and casts it into the matching field of target. It also attaches debounced
 * click listeners that call setChange and setLogIn. unbind nulls the same six fields, so the
 * activity no longer holds the views.
 */
package com.seltaro.innovation.innovationask.LogIn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltaro.innovation.innovationask.R;

public class LogInActivity$$ViewBinder<T extends LogInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so every id bound here must exist in login_activity.
    view = finder.findRequiredView(source, R.id.name_layout, "field 'nameLayout'");
    target.nameLayout = finder.castView(view, R.id.name_layout, "field 'nameLayout'");
    view = finder.findRequiredView(source, R.id.login, "field 'logIn'");
    target.logIn = finder.castView(view, R.id.login, "field 'logIn'");
    view = finder.findRequiredView(source, R.id.change, "field 'change' and method 'setChange'");
    target.change = finder.castView(view, R.id.change, "field 'change'");
    // The debouncing listener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap calls setChange once and the mode flips only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setChange();
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.key, "field 'key'");
    target.key = finder.castView(view, R.id.key, "field 'key'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    // login_layout gets no field; only its click is wired, to setLogIn, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.login_layout, "method 'setLogIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLogIn();
      }
    });
  }

  @Override public void unbind(T target) {
    target.nameLayout = null;
    target.logIn = null;
    target.change = null;
    target.email = null;
    target.key = null;
    target.name = null;
  }
}
