/*
 * Binds the home fragment's product list: bind looks up the required xrl_home_product view in the
 * source and casts it into the target's xrlHomeProduct field, and unbind sets that field back to
 * null.
 */
package com.prirenix.it.app.frament;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.prirenix.it.app.view.R;

public class MainHomeFragment$$ViewBinder<T extends MainHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xrl_home_product, "field 'xrlHomeProduct'");
    target.xrlHomeProduct = (XRecyclerView) finder.castView(view, R.id.xrl_home_product, "field 'xrlHomeProduct'");
  }

  @Override public void unbind(T target) {
    target.xrlHomeProduct = null;
  }
}
