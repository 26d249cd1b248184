/*
 * Binds the cb_selectereyes view to the cbSelectereyes field of a PwdIdentifyActivity, using
 * findRequiredView so a missing view fails the bind. unbind clears the field again.
 */
package com.prirenix.it.app.activity.my;

import android.view.View;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class PwdIdentifyActivity$$ViewBinder<T extends PwdIdentifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_selectereyes, "field 'cbSelectereyes'");
    target.cbSelectereyes = finder.castView(view, R.id.cb_selectereyes, "field 'cbSelectereyes'");
  }

  @Override public void unbind(T target) {
    target.cbSelectereyes = null;
  }
}
