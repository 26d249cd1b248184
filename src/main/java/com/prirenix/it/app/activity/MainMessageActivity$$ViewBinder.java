/*
 * Binds five views of a MainMessageActivity to its fields by resource id, and clears those fields
 * again. bind looks up each id with findRequiredView, which throws with the given field
 * description when the view is absent, then casts it to the field's type. unbind nulls the same
 * five fields, so a change to the bound set must touch both methods.
 */
package com.prirenix.it.app.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.prirenix.it.app.view.R;

public class MainMessageActivity$$ViewBinder<T extends MainMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: find the required view by id, then cast it to the field's declared
   * type through castView, which uses the same description in its error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zixun_center, "field 'zixunCenter'");
    target.zixunCenter = finder.castView(view, R.id.zixun_center, "field 'zixunCenter'");
    view = finder.findRequiredView(source, R.id.activity_center, "field 'activityCenter'");
    target.activityCenter = finder.castView(view, R.id.activity_center, "field 'activityCenter'");
    view = finder.findRequiredView(source, R.id.comment_center, "field 'commentCenter'");
    target.commentCenter = finder.castView(view, R.id.comment_center, "field 'commentCenter'");
    view = finder.findRequiredView(source, R.id.systom_center, "field 'systomCenter'");
    target.systomCenter = finder.castView(view, R.id.systom_center, "field 'systomCenter'");
    view = finder.findRequiredView(source, R.id.yx_user_list_fragment, "field 'yxUserListFragment'");
    target.yxUserListFragment = finder.castView(view, R.id.yx_user_list_fragment, "field 'yxUserListFragment'");
  }

  /**
   * Releases the five view references set in bind, so the target no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.zixunCenter = null;
    target.activityCenter = null;
    target.commentCenter = null;
    target.systomCenter = null;
    target.yxUserListFragment = null;
  }
}
