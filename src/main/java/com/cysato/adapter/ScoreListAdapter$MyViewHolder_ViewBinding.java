/*
 * Connects the three TextView fields of a ScoreListAdapter.MyViewHolder to their views in the row
 * by id, and clears them again on unbind. Each lookup fails with an exception naming the field if
 * the id is missing or the view has the wrong type.
 */
package com.cysato.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysato.sjxc.R;

public class ScoreListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ScoreListAdapter.MyViewHolder target;

  @UiThread
  public ScoreListAdapter$MyViewHolder_ViewBinding(ScoreListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.scoreOperateType = Utils.findRequiredViewAsType(source, R.id.scoreOperateType, "field 'scoreOperateType'", TextView.class);
    target.scoretime = Utils.findRequiredViewAsType(source, R.id.scoretime, "field 'scoretime'", TextView.class);
    target.jfennum = Utils.findRequiredViewAsType(source, R.id.jfennum, "field 'jfennum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreListAdapter.MyViewHolder target = this.target;
    // The binding can be cleared only once. A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreOperateType = null;
    target.scoretime = null;
    target.jfennum = null;
  }
}
