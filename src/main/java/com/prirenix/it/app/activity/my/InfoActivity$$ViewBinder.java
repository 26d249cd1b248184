/*
 * Looks up four views of an InfoActivity by resource id and stores them, cast to their declared
 * widget types, in the activity's name, ID-card, signature and signature-row fields; unbind clears
 * the same four fields.
 */
package com.prirenix.it.app.activity.my;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class InfoActivity$$ViewBinder<T extends InfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView, so a layout lacking any one of them fails here; the
   * quoted string names the target field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_idcard, "field 'tvIdcard'");
    target.tvIdcard = (TextView) finder.castView(view, R.id.tv_idcard, "field 'tvIdcard'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = (TextView) finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.rl_qianming, "field 'rlQianming'");
    target.rlQianming = (RelativeLayout) finder.castView(view, R.id.rl_qianming, "field 'rlQianming'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvIdcard = null;
    target.tvSign = null;
    target.rlQianming = null;
  }
}
