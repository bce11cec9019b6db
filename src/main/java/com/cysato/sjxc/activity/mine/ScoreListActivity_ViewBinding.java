/*
 * Connects ScoreListActivity's annotated fields to views in its layout by id and sends clicks on
 * six of them to onViewClicked. The one-argument constructor searches the window's decor view, so
 * the content view must already be set, as onCreate does before ButterKnife.bind. Each clickable
 * view is also kept in a field here so that unbind can detach its listener. unbind nulls every
 * bound field on the activity and refuses a second call.
 */
package com.cysato.sjxc.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysato.sjxc.R;
import com.ybao.pullrefreshview.layout.PullRefreshLayout;
import com.ybao.pullrefreshview.support.view.NormalFooterView;
import com.ybao.pullrefreshview.support.view.NormalHeaderView;

public class ScoreListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private ScoreListActivity target;

  /**
   * The iv_back view, kept so unbind can remove its click listener; each view field below plays
   * the same role for one clickable view.
   */
  private View view2131296556;

  private View view2131296789;

  private View view2131296790;

  private View view2131296578;

  private View view2131296577;

  private View view2131296356;

  @UiThread
  public ScoreListActivity_ViewBinding(ScoreListActivity target) {
    // Uses the whole window as the search root for every id below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreListActivity_ViewBinding(final ScoreListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description names the field and method for
    // that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296556 = view;
    // ButterKnife's debouncing listener ignores a click that arrives while another debounced click
    // is still being handled, and then forwards it to the shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call, with no field kept here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.nowjf = Utils.findRequiredViewAsType(source, R.id.nowjf, "field 'nowjf'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear1, "field 'linear1' and method 'onViewClicked'");
    target.linear1 = Utils.castView(view, R.id.linear1, "field 'linear1'", LinearLayout.class);
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.getjf = Utils.findRequiredViewAsType(source, R.id.getjf, "field 'getjf'", TextView.class);
    target.givejf = Utils.findRequiredViewAsType(source, R.id.givejf, "field 'givejf'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear2, "field 'linear2' and method 'onViewClicked'");
    target.linear2 = Utils.castView(view, R.id.linear2, "field 'linear2'", LinearLayout.class);
    view2131296578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.jfget = Utils.findRequiredViewAsType(source, R.id.jfget, "field 'jfget'", TextView.class);
    target.jfnum = Utils.findRequiredViewAsType(source, R.id.jfnum, "field 'jfnum'", TextView.class);
    // split02 is declared as a plain View, so no cast is needed.
    target.split02 = Utils.findRequiredView(source, R.id.split02, "field 'split02'");
    target.consumenum = Utils.findRequiredViewAsType(source, R.id.consumenum, "field 'consumenum'", TextView.class);
    target.choosetime = Utils.findRequiredViewAsType(source, R.id.choosetime, "field 'choosetime'", ImageView.class);
    // A click on this view reaches scanPlate through onViewClicked.
    view = Utils.findRequiredView(source, R.id.relativegetjf, "field 'relativegetjf' and method 'onViewClicked'");
    target.relativegetjf = Utils.castView(view, R.id.relativegetjf, "field 'relativegetjf'", RelativeLayout.class);
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativegivejf, "field 'relativegivejf' and method 'onViewClicked'");
    target.relativegivejf = Utils.castView(view, R.id.relativegivejf, "field 'relativegivejf'", RelativeLayout.class);
    view2131296790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.consume = Utils.findRequiredViewAsType(source, R.id.consume, "field 'consume'", TextView.class);
    target.relative01 = Utils.findRequiredViewAsType(source, R.id.relative01, "field 'relative01'", RelativeLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", NormalHeaderView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", NormalFooterView.class);
    target.rvAuthorList = Utils.findRequiredViewAsType(source, R.id.rvAuthorList, "field 'rvAuthorList'", RecyclerView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", PullRefreshLayout.class);
    target.jftotal = Utils.findRequiredViewAsType(source, R.id.jftotal, "field 'jftotal'", TextView.class);
    target.nowtime = Utils.findRequiredViewAsType(source, R.id.nowtime, "field 'nowtime'", TextView.class);
    // chooserelative opens the month picker through onViewClicked.
    view = Utils.findRequiredView(source, R.id.chooserelative, "field 'chooserelative' and method 'onViewClicked'");
    target.chooserelative = Utils.castView(view, R.id.chooserelative, "field 'chooserelative'", RelativeLayout.class);
    view2131296356 = view;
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
    ScoreListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.ivBack = null;
    target.tvTitle = null;
    target.nowjf = null;
    target.linear1 = null;
    target.getjf = null;
    target.givejf = null;
    target.linear2 = null;
    target.jfget = null;
    target.jfnum = null;
    target.split02 = null;
    target.consumenum = null;
    target.choosetime = null;
    target.relativegetjf = null;
    target.relativegivejf = null;
    target.consume = null;
    target.relative01 = null;
    target.header = null;
    target.footer = null;
    target.rvAuthorList = null;
    target.root = null;
    target.jftotal = null;
    target.nowtime = null;
    target.chooserelative = null;

    // The anonymous listeners capture the activity, so detaching them stops the views from holding
    // on to it.
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    view2131296790.setOnClickListener(null);
    view2131296790 = null;
    view2131296578.setOnClickListener(null);
    view2131296578 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
