/*
 * Binds the three views the fragment uses for its empty and error panel by resource id when
 * ButterKnife.bind runs; findRequiredView fails if any of them is missing from the layout.
 */
package com.prirenix.it.app.frament;

import android.view.View;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class MainCustomerManageFragment$$ViewBinder<T extends MainCustomerManageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.imageView1, "field 'imageView1'");
    view = finder.findRequiredView(source, R.id.wifi_connect_error, "field 'wifiConnectError'");
    target.wifiConnectError = finder.castView(view, R.id.wifi_connect_error, "field 'wifiConnectError'");
    view = finder.findRequiredView(source, R.id.resetBtn, "field 'resetBtn'");
    target.resetBtn = finder.castView(view, R.id.resetBtn, "field 'resetBtn'");
  }

  /**
   * Nulls the same three fields, so after onDestroyView the fragment must not touch them until the
   * next bind.
   */
  @Override public void unbind(T target) {
    target.imageView1 = null;
    target.wifiConnectError = null;
    target.resetBtn = null;
  }
}
