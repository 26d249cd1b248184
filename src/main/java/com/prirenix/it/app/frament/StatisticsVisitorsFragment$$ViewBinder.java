/*
 * Binds eight views of the fragment's layout to its fields through ButterKnife and releases them
 * again. bind looks up each id in source with findRequiredView, which fails when the id is absent,
 * then casts the view to the field's declared type. unbind sets the same eight fields to null so
 * the fragment stops holding the destroyed view hierarchy.
 */
package com.prirenix.it.app.frament;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class StatisticsVisitorsFragment$$ViewBinder<T extends com.prirenix.it.app.frament.StatisticsVisitorsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text is used only in the error message when the view is missing or the cast
    // fails, so it names the field to check in the layout.
    view = finder.findRequiredView(source, R.id.iv_fangke, "field 'ivFangke'");
    target.ivFangke = finder.castView(view, R.id.iv_fangke, "field 'ivFangke'");
    view = finder.findRequiredView(source, R.id.iv_liulan, "field 'ivLiulan'");
    target.ivLiulan = finder.castView(view, R.id.iv_liulan, "field 'ivLiulan'");
    view = finder.findRequiredView(source, R.id.iv_data, "field 'ivData'");
    target.ivData = finder.castView(view, R.id.iv_data, "field 'ivData'");
    view = finder.findRequiredView(source, R.id.rb_qiri, "field 'rbQiri'");
    target.rbQiri = finder.castView(view, R.id.rb_qiri, "field 'rbQiri'");
    view = finder.findRequiredView(source, R.id.rb_sanshiri, "field 'rbSanshiri'");
    target.rbSanshiri = finder.castView(view, R.id.rb_sanshiri, "field 'rbSanshiri'");
    view = finder.findRequiredView(source, R.id.rg_choosedate, "field 'rgChoosedate'");
    target.rgChoosedate = finder.castView(view, R.id.rg_choosedate, "field 'rgChoosedate'");
    view = finder.findRequiredView(source, R.id.iv_zuijin, "field 'ivZuijin'");
    target.ivZuijin = finder.castView(view, R.id.iv_zuijin, "field 'ivZuijin'");
    view = finder.findRequiredView(source, R.id.scrollerControl, "field 'scrollerControl'");
    target.scrollerControl = finder.castView(view, R.id.scrollerControl, "field 'scrollerControl'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; clears exactly the fields
   * bind assigned, and nothing else.
   */
  @Override public void unbind(T target) {
    target.ivFangke = null;
    target.ivLiulan = null;
    target.ivData = null;
    target.rbQiri = null;
    target.rbSanshiri = null;
    target.rgChoosedate = null;
    target.ivZuijin = null;
    target.scrollerControl = null;
  }
}
