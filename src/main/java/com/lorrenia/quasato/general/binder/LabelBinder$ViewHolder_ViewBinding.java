/*
 * Finds the view with id rcc_sublist inside the item view and stores it in the label holder's
 * sublist field when constructed. unbind clears that field and the stored holder reference.
 */
package com.lorrenia.quasato.general.binder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public final class LabelBinder$ViewHolder_ViewBinding implements Unbinder {
  private LabelBinder.ViewHolder target;

  public LabelBinder$ViewHolder_ViewBinding(LabelBinder.ViewHolder target, View source) {
    this.target = target;

    target.sublist = Utils.findRequiredViewAsType(source, R.id.rcc_sublist, "field 'sublist'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LabelBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind throw at the check above instead of
    // clearing fields again.
    this.target = null;

    target.sublist = null;
  }
}
