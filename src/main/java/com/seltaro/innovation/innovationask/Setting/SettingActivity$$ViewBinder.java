/*
 * Wires SettingActivity's layout to its fields and click handlers: bind looks up five views by
 * resource id, casts each into the activity's matching field, and attaches listeners to three more
 * views that call setMine, setSuggestion and setAbout. unbind clears the five fields again, so
 * bind must run before the activity touches any of them.
 */
package com.seltaro.innovation.innovationask.Setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltaro.innovation.innovationask.R;
import com.github.siyamed.shapeimageview.CircularImageView;

public class SettingActivity$$ViewBinder<T extends com.seltaro.innovation.innovationask.Setting.SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception when the id is absent from the source, so binding
        // stops at the first missing view; the description string only feeds that error message.
        view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
        target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = finder.castView(view, R.id.email, "field 'email'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.mine, "method 'setMine'");
        // Clicks are debounced: after one click, further clicks on any debouncing listener are
        // ignored until the main thread re-enables them. A quick double tap therefore opens one
        // screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.setMine();
            }
        });
        view = finder.findRequiredView(source, R.id.suggestion, "method 'setSuggestion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.setSuggestion();
            }
        });
        view = finder.findRequiredView(source, R.id.about, "method 'setAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.setAbout();
            }
        });
    }

    /**
     * Only the five view fields are cleared; the click listeners set in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.linearLayout = null;
        target.toolbar = null;
        target.name = null;
        target.email = null;
        target.icon = null;
    }
}
