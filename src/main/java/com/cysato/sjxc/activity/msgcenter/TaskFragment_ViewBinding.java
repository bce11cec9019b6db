/*
 * Butter Knife binding for TaskFragment: the constructor finds five views by id in the inflated
 * layout and puts them into the fragment's fields. findRequiredViewAsType throws if any id is
 * missing or of another type, so the fragment_task layout must hold all five. unbind nulls these
 * fields, and TaskFragment checks header for null to skip work after its view is destroyed.
 */
package com.cysato.sjxc.activity.msgcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysato.sjxc.R;
import com.ybao.pullrefreshview.layout.PullRefreshLayout;
import com.ybao.pullrefreshview.support.view.NormalFooterView;
import com.ybao.pullrefreshview.support.view.NormalHeaderView;

public class TaskFragment_ViewBinding implements Unbinder {
  private TaskFragment target;

  @UiThread
  public TaskFragment_ViewBinding(TaskFragment target, View source) {
    this.target = target;

    target.llNoMsg = Utils.findRequiredViewAsType(source, R.id.llNoMsg, "field 'llNoMsg'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", NormalHeaderView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", NormalFooterView.class);
    target.rvAuthorList = Utils.findRequiredViewAsType(source, R.id.rvAuthorList, "field 'rvAuthorList'", RecyclerView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", PullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskFragment target = this.target;
    // Clearing is allowed once; a repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With header nulled, TaskFragment's onRefresh and onFinish checks see that the view is gone.
    target.llNoMsg = null;
    target.header = null;
    target.footer = null;
    target.rvAuthorList = null;
    target.root = null;
  }
}
