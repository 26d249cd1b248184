/*
 * Fills RegisterActivity's cbSelectereyes field: bind finds the view with id cb_selectereyes as a
 * required view and casts it into the field, and unbind sets the field back to null.
 */
package com.prirenix.it.app.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class RegisterActivity$$ViewBinder<T extends com.prirenix.it.app.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_selectereyes, "field 'cbSelectereyes'");
    target.cbSelectereyes = finder.castView(view, R.id.cb_selectereyes, "field 'cbSelectereyes'");
  }

  @Override public void unbind(T target) {
    target.cbSelectereyes = null;
  }
}
