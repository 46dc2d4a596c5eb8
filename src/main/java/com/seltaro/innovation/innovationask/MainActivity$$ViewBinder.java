/*
 * ButterKnife binder that fills the views of a MainActivity and wires its header click. bind
 * resolves each view by resource id within source through the finder, casts it to the declared
 * field type and stores it on the target. unbind later clears those same twelve fields. The field
 * and method names in the description strings must match the activity's members.
 */
package com.seltaro.innovation.innovationask;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.brinedor.filtermenu.library.FilterMenuLayout;
import com.briviren.indicators.tab.IconicTabsView;
import com.briviren.indicators.title.TitleIndicator;

public class MainActivity$$ViewBinder<T extends com.seltaro.innovation.innovationask.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs inside ButterKnife.bind(this) in MainActivity.onCreate, so every field is set before
   * initView touches them. findRequiredView fails with the quoted description when an id is absent
   * from the layout, and castView fails the same way when the found view has another type. A
   * layout mismatch therefore surfaces at startup rather than as a later null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.relativeLayout, "field 'relativeLayout'");
    target.relativeLayout = (RelativeLayout) finder.castView(view, R.id.relativeLayout, "field 'relativeLayout'");
    view = finder.findRequiredView(source, R.id.rela, "field 'rela'");
    target.rela = (RelativeLayout) finder.castView(view, R.id.rela, "field 'rela'");
    view = finder.findRequiredView(source, R.id.navigation, "field 'navigationView'");
    target.navigationView = (NavigationView) finder.castView(view, R.id.navigation, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.drawer, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.titleIndicator, "field 'titleIndicator'");
    target.titleIndicator = (TitleIndicator) finder.castView(view, R.id.titleIndicator, "field 'titleIndicator'");
    view = finder.findRequiredView(source, R.id.iconicTabsView, "field 'iconicTabsView'");
    target.iconicTabsView = (IconicTabsView) finder.castView(view, R.id.iconicTabsView, "field 'iconicTabsView'");
    view = finder.findRequiredView(source, R.id.filter_menu, "field 'filterMenuLayout'");
    target.filterMenuLayout = (FilterMenuLayout) finder.castView(view, R.id.filter_menu, "field 'filterMenuLayout'");
    view = finder.findRequiredView(source, R.id.header_name, "field 'headerName'");
    target.headerName = (TextView) finder.castView(view, R.id.header_name, "field 'headerName'");
    view = finder.findRequiredView(source, R.id.header_school, "field 'headerSchool'");
    target.headerSchool = (TextView) finder.castView(view, R.id.header_school, "field 'headerSchool'");
    view = finder.findRequiredView(source, R.id.header_icon, "field 'headerIcon'");
    target.headerIcon = (CircularImageView) finder.castView(view, R.id.header_icon, "field 'headerIcon'");
    // The header view is looked up but not stored; it only receives the listener, and its
    // description names the method so a missing header points at intoSetting.
    view = finder.findRequiredView(source, R.id.header, "method 'intoSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores clicks that arrive too soon after one it has just
        // handled, so a double tap calls intoSetting once.
        @Override public void doClick(
          View p0
        ) {
          target.intoSetting();
        }
      });
  }

  /**
   * Nulls exactly the fields bind assigned so the activity no longer references its views; the
   * header's click listener is left in place.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.relativeLayout = null;
    target.rela = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.viewPager = null;
    target.titleIndicator = null;
    target.iconicTabsView = null;
    target.filterMenuLayout = null;
    target.headerName = null;
    target.headerSchool = null;
    target.headerIcon = null;
  }
}
