/*
 * Connects the fragment's five view fields to the views in its inflated layout, and clears them
 * again. bind looks up each view by id and casts it to the field's type. unbind sets the same five
 * fields back to null.
 */
package com.prirenix.it.app.frament;

import android.view.View;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class NewMainInfomationFragment$$ViewBinder<T extends NewMainInfomationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing; the quoted field
    // name labels that failure.
    view = finder.findRequiredView(source, R.id.hm_menu, "field 'hmMenu'");
    target.hmMenu = finder.castView(view, R.id.hm_menu, "field 'hmMenu'");
    view = finder.findRequiredView(source, R.id.xlv_list, "field 'xrlHomeProduct'");
    target.xrlHomeProduct = finder.castView(view, R.id.xlv_list, "field 'xrlHomeProduct'");
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.imageView1, "field 'imageView1'");
    view = finder.findRequiredView(source, R.id.wifi_connect_error, "field 'wifiConnectError'");
    target.wifiConnectError = finder.castView(view, R.id.wifi_connect_error, "field 'wifiConnectError'");
    view = finder.findRequiredView(source, R.id.resetBtn, "field 'resetBtn'");
    target.resetBtn = finder.castView(view, R.id.resetBtn, "field 'resetBtn'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null, the fragment's request callbacks that test xrlHomeProduct for null
    // return early.
    target.hmMenu = null;
    target.xrlHomeProduct = null;
    target.imageView1 = null;
    target.wifiConnectError = null;
    target.resetBtn = null;
  }
}
