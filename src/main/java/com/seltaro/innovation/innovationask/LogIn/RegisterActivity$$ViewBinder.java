/*
 * Connects RegisterActivity's layout to its fields and clicks. bind finds each required view by id
 * in source, casts it into target's field, and sets debounced listeners: the icon opens
 * setHeadIcon, the department row toggles the picker through setDepartment, and the login row
 * submits through setLogIn. unbind clears the six fields it set and leaves the listeners on the
 * views.
 */
package com.seltaro.innovation.innovationask.LogIn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltaro.innovation.innovationask.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts to the field's declared type, so R.id.picker must be a PickerScrollView in
    // the layout or binding fails with the quoted field name.
    view = finder.findRequiredView(source, R.id.picker, "field 'pickerScrollView'");
    target.pickerScrollView = finder.castView(view, R.id.picker, "field 'pickerScrollView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'headIcon' and method 'setHeadIcon'");
    target.headIcon = finder.castView(view, R.id.icon, "field 'headIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setHeadIcon();
      }
    });
    view = finder.findRequiredView(source, R.id.school_layout, "field 'schoolLayout'");
    target.schoolLayout = finder.castView(view, R.id.school_layout, "field 'schoolLayout'");
    view = finder.findRequiredView(source, R.id.school, "field 'school'");
    target.school = finder.castView(view, R.id.school, "field 'school'");
    view = finder.findRequiredView(source, R.id.department, "field 'department'");
    target.department = finder.castView(view, R.id.department, "field 'department'");
    // This row is both stored as departmentLayout and given a click listener, so the same view
    // serves as a field and as the picker toggle.
    view = finder.findRequiredView(source, R.id.department_layout, "field 'departmentLayout' and method 'setDepartment'");
    target.departmentLayout = finder.castView(view, R.id.department_layout, "field 'departmentLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setDepartment();
      }
    });
    // The submit row is only clicked, never stored, so it has no field to clear in unbind.
    view = finder.findRequiredView(source, R.id.login_layout, "method 'setLogIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLogIn();
      }
    });
  }

  @Override public void unbind(T target) {
    target.pickerScrollView = null;
    target.headIcon = null;
    target.schoolLayout = null;
    target.school = null;
    target.department = null;
    target.departmentLayout = null;
  }
}
