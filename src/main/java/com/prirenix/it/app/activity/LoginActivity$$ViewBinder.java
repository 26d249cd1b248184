/*
 * Wires two views into a LoginActivity for ButterKnife. bind finds each required view in source by
 * resource id, casts it to the field's type and assigns it; the quoted field name is what an error
 * reports if the view is missing or of the wrong type. unbind nulls both fields.
 */
package com.prirenix.it.app.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class LoginActivity$$ViewBinder<T extends com.prirenix.it.app.activity.LoginActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.cbSelectereyes = ((AppCompatCheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cb_selectereyes, "field 'cbSelectereyes'"), R.id.cb_selectereyes, "field 'cbSelectereyes'"));
    target.ivIcon = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'"), R.id.iv_icon, "field 'ivIcon'"));
  }

  @Override
  public void unbind(T target)
  {
    target.cbSelectereyes = null;
    target.ivIcon = null;
  }
}
