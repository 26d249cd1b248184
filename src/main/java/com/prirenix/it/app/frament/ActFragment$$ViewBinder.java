/*
 * Connects three views of ActFragment's inflated layout to its fields when ButterKnife binds the
 * fragment, and clears them again on unbind.
 */
package com.prirenix.it.app.frament;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

/**
 * 这个类是实现View注入的回调；帮助框架在Fragment初始化时找到对应的View，并进行注入。
 */
public class ActFragment$$ViewBinder<T extends ActFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
          // Each lookup is required: if the id is absent from source, ButterKnife fails with a
          // message naming the field instead of leaving it null.
          target.imageView1 = finder.castView((View) finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'"), R.id.imageView1,"field 'imageView1'");
          target.wifiConnectError = finder.castView((View) finder.findRequiredView(source, R.id.wifi_connect_error, "field 'wifiConnectError'"), R.id.wifi_connect_error, "field 'wifiConnectError'");
          target.resetBtn = finder.castView((View) finder.findRequiredView(source, R.id.resetBtn, "field 'resetBtn'"), R.id.resetBtn,"field 'resetBtn'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields releases the views, so the fragment's error-view code must not run
        // after unbinding.
        target.imageView1 = null;
        target.wifiConnectError = null;
        target.resetBtn = null;
    }
}
