/*
 * Binds the three @Bind fields of AccountSecurityActivity to their views. bind finds each id in
 * source, failing if a view is missing, and casts it to the field's type. unbind nulls the same
 * three fields so the activity no longer holds those views.
 */
package com.prirenix.it.app.activity.my;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class AccountSecurityActivity$$ViewBinder<T extends AccountSecurityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_tuisong_permission, "field 'tvTuisongPermission'");
    target.tvTuisongPermission = finder.castView(view, R.id.tv_tuisong_permission, "field 'tvTuisongPermission'");
    view = finder.findRequiredView(source, R.id.rl_huncun, "field 'rlHuncun'");
    target.rlHuncun = finder.castView(view, R.id.rl_huncun, "field 'rlHuncun'");
    view = finder.findRequiredView(source, R.id.tv_huncun_size, "field 'tvHuncunSize'");
    target.tvHuncunSize = finder.castView(view, R.id.tv_huncun_size, "field 'tvHuncunSize'");
  }

  @Override public void unbind(T target) {
    target.tvTuisongPermission = null;
    target.rlHuncun = null;
    target.tvHuncunSize = null;
  }
}
