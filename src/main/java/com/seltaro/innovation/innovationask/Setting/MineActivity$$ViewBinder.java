/*
 * Attaches MineActivity's seven view fields and wires four clickable rows: exit calls setExit, key
 * calls changeKey, mine calls changeHead and name_layout calls changeName. Each listener is a
 * DebouncingOnClickListener, which suppresses rapid repeat clicks so a double tap does not open
 * two dialogs. findRequiredView fails with the quoted field or method description if an id is
 * missing from the layout.
 */
package com.seltaro.innovation.innovationask.Setting;

import android.view.View;

import butterknife.ButterKnife;

import com.seltaro.innovation.innovationask.R;

public class MineActivity$$ViewBinder<T extends MineActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
        target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = finder.castView(view, R.id.email, "field 'email'");
        view = finder.findRequiredView(source, R.id.school, "field 'school'");
        target.school = finder.castView(view, R.id.school, "field 'school'");
        view = finder.findRequiredView(source, R.id.depart, "field 'depart'");
        target.depart = finder.castView(view, R.id.depart, "field 'depart'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.exit, "method 'setExit'");
        // target is final so the anonymous listeners can call its methods after bind returns.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.setExit();
            }
        });
        view = finder.findRequiredView(source, R.id.key, "method 'changeKey'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.changeKey();
            }
        });
        view = finder.findRequiredView(source, R.id.mine, "method 'changeHead'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.changeHead();
            }
        });
        view = finder.findRequiredView(source, R.id.name_layout, "method 'changeName'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.changeName();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the seven view fields are cleared. The click listeners stay set on the exit, key,
        // mine and name_layout views.
        target.linearLayout = null;
        target.toolbar = null;
        target.email = null;
        target.school = null;
        target.depart = null;
        target.name = null;
        target.icon = null;
    }
}
