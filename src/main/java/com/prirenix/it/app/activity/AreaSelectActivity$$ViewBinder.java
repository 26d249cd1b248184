/*
 * Connects the activity's list view field to its layout: bind looks up the required refresh list
 * view by id, casts it, and stores it in the target. unbind clears that field so the view is no
 * longer held.
 */
package com.prirenix.it.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshListView;

public class AreaSelectActivity$$ViewBinder<T extends AreaSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRefreshListView = (StormRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.refresh_list_view, "field 'mRefreshListView'"), R.id.refresh_list_view, "field 'mRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mRefreshListView = null;
  }
}
