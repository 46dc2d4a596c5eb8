/*
 * Connects QuestionMoreActivity's views to its fields and sends three clicks to its methods: share
 * to setShareQuestion, favourite to setFavor, and answer to addAnswer. Each click goes through a
 * debouncing listener, which drops rapid repeat taps. Each lookup goes through the finder, which
 * throws on a missing required id, and is cast to the field's declared type. unbind nulls the ten
 * stored fields.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.seltaro.innovation.innovationask.R;

public class QuestionMoreActivity$$ViewBinder<T extends QuestionMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The share and favourite views each serve as both a field and a click target, so a single
    // lookup supplies the field and hosts the listener.
    view = finder.findRequiredView(source, R.id.share, "field 'shareQuestion' and method 'setShareQuestion'");
    target.shareQuestion = finder.castView(view, R.id.share, "field 'shareQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setShareQuestion();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'questionTitle'");
    target.questionTitle = finder.castView(view, R.id.title, "field 'questionTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'questionContent'");
    target.questionContent = finder.castView(view, R.id.content, "field 'questionContent'");
    view = finder.findRequiredView(source, R.id.star, "field 'favorStar'");
    target.favorStar = finder.castView(view, R.id.star, "field 'favorStar'");
    view = finder.findRequiredView(source, R.id.favorite_text, "field 'favorText'");
    target.favorText = finder.castView(view, R.id.favorite_text, "field 'favorText'");
    view = finder.findRequiredView(source, R.id.list, "field 'answerList'");
    target.answerList = finder.castView(view, R.id.list, "field 'answerList'");
    view = finder.findRequiredView(source, R.id.favorite, "field 'favorLayout' and method 'setFavor'");
    target.favorLayout = finder.castView(view, R.id.favorite, "field 'favorLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setFavor();
      }
    });
    view = finder.findRequiredView(source, R.id.linear, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linear, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.sticky_scroll, "field 'stickyScrollView'");
    target.stickyScrollView = finder.castView(view, R.id.sticky_scroll, "field 'stickyScrollView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The answer button has a click binding but no field, which is why unbind never mentions it.
    view = finder.findRequiredView(source, R.id.answer, "method 'addAnswer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addAnswer();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.shareQuestion = null;
    target.questionTitle = null;
    target.questionContent = null;
    target.favorStar = null;
    target.favorText = null;
    target.answerList = null;
    target.favorLayout = null;
    target.linearLayout = null;
    target.stickyScrollView = null;
    target.toolbar = null;
  }
}
