package com.prirenix.it.app.base;

import android.support.v4.app.Fragment;

/**
 * Fragment that reports when it becomes visible or hidden, so subclasses can load data lazily.
 */
public class LazyFragment extends Fragment {

    protected boolean isVisible;
    String TAG = "LazyFragment";

    /**
     * Set once the fragment has been shown or hidden via show/hide.
     */
    protected boolean isVisibleFragment;

    /**
     * Called when the fragment's visibility to the user changes, e.g. inside a ViewPager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogManager.i(TAG, "isVisibleToUser:" + isVisibleToUser);
        // getUserVisibleHint() reads back the value super just stored, so isVisible mirrors
        // isVisibleToUser. Every call fires onLoad or onNotLoad, even when the value has not
        // changed.
        if (getUserVisibleHint()) {
            isVisible = true;
            onLoad();
        } else {
            isVisible = false;
            onNotLoad();
        }
    }

    /**
     * Called when the fragment is shown or hidden via show / hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Set on every show/hide change and never reset here, so it stays true after the first
        // one.
        isVisibleFragment = true;
        if (hidden) {
            onNotLoad();
        } else {
            onLoad();
        }
    }

    /**
     * Called when the fragment becomes visible.
     */
    protected void onLoad() {
    }

    /**
     * Called when the fragment becomes invisible.
     */
    protected void onNotLoad() {
    }

}
