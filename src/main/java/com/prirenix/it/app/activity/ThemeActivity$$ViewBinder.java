/*
 * Connects ButterKnife to ThemeActivity's tvKeeptime button. bind looks up the required
 * tv_keeptime view, casts it and assigns it to the field, and unbind clears the field again.
 */
package com.prirenix.it.app.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class ThemeActivity$$ViewBinder<T extends ThemeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_keeptime, "field 'tvKeeptime'");
    target.tvKeeptime = finder.castView(view, R.id.tv_keeptime, "field 'tvKeeptime'");
  }

  @Override
  public void unbind(T target) {
    target.tvKeeptime = null;
  }
}
