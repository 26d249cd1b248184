/*
 * Looks up the return button, title, mobile text and edit-phone views by id in source and stores
 * them, cast to each field's type, in a ChangePhoneNum; findRequiredView fails if an id is absent,
 * naming the field in its message.
 */
package com.prirenix.it.app.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class ChangePhoneNum$$ViewBinder<T extends ChangePhoneNum> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_bt, "field 'returnBt'");
    target.returnBt = finder.castView(view, R.id.return_bt, "field 'returnBt'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
  }

  /**
   * Nulls the same four fields so the activity no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.returnBt = null;
    target.titleTv = null;
    target.mobile = null;
    target.editPhone = null;
  }
}
