/*
 * Finds the required view refresh_list_view in the source, casts it and stores it in the target's
 * mRefreshListView, passing the field name for error reporting; unbind sets that field back to
 * null.
 */
package com.prirenix.it.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class ChooseBankActivity$$ViewBinder<T extends com.prirenix.it.app.activity.ChooseBankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_list_view, "field 'mRefreshListView'");
    target.mRefreshListView = finder.castView(view, R.id.refresh_list_view, "field 'mRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mRefreshListView = null;
  }
}
