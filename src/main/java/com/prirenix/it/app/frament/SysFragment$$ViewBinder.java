/*
 * Connects three views of SysFragment's layout to its fields, and clears them again. bind finds
 * each view by id through the Finder, which fails when the view is missing, then casts it to the
 * field's type. unbind sets the same three fields to null.
 */
package com.prirenix.it.app.frament;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class SysFragment$$ViewBinder<T extends SysFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
        target.imageView1 = finder.castView(view, R.id.imageView1, "field 'imageView1'");
        view = finder.findRequiredView(source, R.id.wifi_connect_error, "field 'wifiConnectError'");
        target.wifiConnectError = finder.castView(view, R.id.wifi_connect_error, "field 'wifiConnectError'");
        view = finder.findRequiredView(source, R.id.resetBtn, "field 'resetBtn'");
        target.resetBtn = finder.castView(view, R.id.resetBtn, "field 'resetBtn'");
    }

    @Override
    public void unbind(T target) {
        // After this the fields stay null until bind runs again, so the fragment must not touch
        // them in between.
        target.imageView1 = null;
        target.wifiConnectError = null;
        target.resetBtn = null;
    }
}
