/*
 * Binds MineFragment's views from an inflated layout and wires their clicks, then undoes both in
 * unbind. The constructor looks up sixteen views by id in the source tree and stores each in the
 * fragment's field of the same name. For ten of them it also attaches a click listener that
 * forwards to the fragment's single onViewClicked. It keeps its own reference to each of those ten
 * views so their listeners can be detached later. unbind nulls every field and listener and may
 * run only once per binding.
 */
package com.cysato.sjxc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysato.sjxc.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views; it is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private MineFragment target;

  /**
   * Each ...ListenerView field holds the exact view that got a click listener, so unbind can
   * detach it even though the fragment's own field is already nulled by then.
   */
  private View userphotoListenerView;
  private View rlMineListenerView;
  private View relative01ListenerView;
  private View relative02ListenerView;
  private View relative03ListenerView;
  private View relative04ListenerView;
  private View relative05ListenerView;
  private View relative06ListenerView;
  private View relative07ListenerView;
  private View usersetListenerView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this field and method if the layout has no view
    // with this id; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.userphoto, "field 'userphoto' and method 'onViewClicked'");
    target.userphoto = Utils.castView(view, R.id.userphoto, "field 'userphoto'", ImageView.class);
    userphotoListenerView = view;
    // The debouncing listener filters rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so one fragment method can tell all ten clickable views
        // apart by id.
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step, and no listener reference is
    // kept for them.
    target.ivUserpRole = Utils.findRequiredViewAsType(source, R.id.ivUserpRole, "field 'ivUserpRole'", ImageView.class);
    target.ivNewSysMsg = Utils.findRequiredViewAsType(source, R.id.ivNewSysMsg, "field 'ivNewSysMsg'", ImageView.class);
    target.userphone = Utils.findRequiredViewAsType(source, R.id.userphone, "field 'userphone'", TextView.class);
    // The same find, cast, remember and listen sequence repeats for each clickable view, each
    // listener forwarding to onViewClicked.
    view = Utils.findRequiredView(source, R.id.rlMine, "field 'rlMine' and method 'onViewClicked'");
    target.rlMine = Utils.castView(view, R.id.rlMine, "field 'rlMine'", RelativeLayout.class);
    rlMineListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative01, "field 'relative01' and method 'onViewClicked'");
    target.relative01 = Utils.castView(view, R.id.relative01, "field 'relative01'", RelativeLayout.class);
    relative01ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative02, "field 'relative02' and method 'onViewClicked'");
    target.relative02 = Utils.castView(view, R.id.relative02, "field 'relative02'", RelativeLayout.class);
    relative02ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative03, "field 'relative03' and method 'onViewClicked'");
    target.relative03 = Utils.castView(view, R.id.relative03, "field 'relative03'", RelativeLayout.class);
    relative03ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative04, "field 'relative04' and method 'onViewClicked'");
    target.relative04 = Utils.castView(view, R.id.relative04, "field 'relative04'", RelativeLayout.class);
    relative04ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative05, "field 'relative05' and method 'onViewClicked'");
    target.relative05 = Utils.castView(view, R.id.relative05, "field 'relative05'", RelativeLayout.class);
    relative05ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative06, "field 'relative06' and method 'onViewClicked'");
    target.relative06 = Utils.castView(view, R.id.relative06, "field 'relative06'", RelativeLayout.class);
    relative06ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative07, "field 'relative07' and method 'onViewClicked'");
    target.relative07 = Utils.castView(view, R.id.relative07, "field 'relative07'", RelativeLayout.class);
    relative07ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userset, "field 'userset' and method 'onViewClicked'");
    target.userset = Utils.castView(view, R.id.userset, "field 'userset'", ImageView.class);
    usersetListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last three views are display-only, so only the field is set.
    target.phonenum = Utils.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first so the field can be cleared before the fragment's
    // fields are nulled.
    MineFragment target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment stop holding views from a layout that is being torn
    // down.
    target.userphoto = null;
    target.ivUserpRole = null;
    target.ivNewSysMsg = null;
    target.userphone = null;
    target.rlMine = null;
    target.relative01 = null;
    target.relative02 = null;
    target.relative03 = null;
    target.relative04 = null;
    target.relative05 = null;
    target.relative06 = null;
    target.relative07 = null;
    target.userset = null;
    target.phonenum = null;
    target.company = null;
    target.llRoot = null;

    // Detaching each listener drops the anonymous class, which holds a reference to the fragment;
    // the stored view reference is then cleared too.
    userphotoListenerView.setOnClickListener(null);
    userphotoListenerView = null;
    rlMineListenerView.setOnClickListener(null);
    rlMineListenerView = null;
    relative01ListenerView.setOnClickListener(null);
    relative01ListenerView = null;
    relative02ListenerView.setOnClickListener(null);
    relative02ListenerView = null;
    relative03ListenerView.setOnClickListener(null);
    relative03ListenerView = null;
    relative04ListenerView.setOnClickListener(null);
    relative04ListenerView = null;
    relative05ListenerView.setOnClickListener(null);
    relative05ListenerView = null;
    relative06ListenerView.setOnClickListener(null);
    relative06ListenerView = null;
    relative07ListenerView.setOnClickListener(null);
    relative07ListenerView = null;
    usersetListenerView.setOnClickListener(null);
    usersetListenerView = null;
  }
}
