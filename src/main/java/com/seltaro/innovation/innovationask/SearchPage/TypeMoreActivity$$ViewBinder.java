/*
 * Attaches TypeMoreActivity's linear layout, toolbar and list views to its fields, and unbind
 * clears them. findRequiredView fails with the quoted field description if the layout lacks an id,
 * and castView casts the view to the field's type.
 */
package com.seltaro.innovation.innovationask.SearchPage;

import android.view.View;

import butterknife.ButterKnife;

import com.seltaro.innovation.innovationask.R;

public class TypeMoreActivity$$ViewBinder<T extends com.seltaro.innovation.innovationask.SearchPage.TypeMoreActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
        target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.list, "field 'listView'");
        target.listView = finder.castView(view, R.id.list, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the activity holds no references to these views.
        target.linearLayout = null;
        target.toolbar = null;
        target.listView = null;
    }
}
