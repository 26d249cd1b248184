/*
 * Fills and clears the three @Bind view fields of CommentManagementActivity. bind looks each one
 * up by id in source with the finder's required lookup, casts it to the field's type and stores
 * it; unbind sets the same fields to null. ButterKnife.bind and ButterKnife.unbind in the activity
 * drive these two calls.
 */
package com.prirenix.it.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class CommentManagementActivity$$ViewBinder<T extends CommentManagementActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.imageView1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageView1,
        "field 'imageView1'"), R.id.imageView1, "field 'imageView1'");
    target.wifiConnectError = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.wifi_connect_error, "field 'wifiConnectError'"), R.id.wifi_connect_error, "field 'wifiConnectError'");
    target.resetBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.resetBtn,
        "field 'resetBtn'"), R.id.resetBtn, "field 'resetBtn'");
  }

  /**
   * This must null exactly the fields that bind sets, no more and no fewer.
   */
  @Override public void unbind(T target) {
    target.imageView1 = null;
    target.wifiConnectError = null;
    target.resetBtn = null;
  }
}
