/*
 * Connects ConsumeScoreActivity's annotated fields to views in its layout and sends clicks on the
 * back and confirm views to onViewClicked. unbind reverses this by clearing those fields and
 * removing both listeners.
 */
package com.cysato.sjxc.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysato.sjxc.R;

public class ConsumeScoreActivity_ViewBinding implements Unbinder {
  private ConsumeScoreActivity target;

  /**
   * The two views given click listeners are kept so unbind can detach those listeners later.
   */
  private View ivBackView;
  private View confirmButtonView;

  @UiThread
  public ConsumeScoreActivity_ViewBinding(ConsumeScoreActivity target) {
    // Searches the window's decor view, so every bound id must be present in the content set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumeScoreActivity_ViewBinding(final ConsumeScoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, which limits
    // repeated submissions from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.integration = Utils.findRequiredViewAsType(source, R.id.integration, "field 'integration'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_Button, "field 'confirmButton' and method 'onViewClicked'");
    target.confirmButton = Utils.castView(view, R.id.confirm_Button, "field 'confirmButton'", TextView.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumeScoreActivity target = this.target;
    // target is cleared first, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.account = null;
    target.integration = null;
    target.confirmButton = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
