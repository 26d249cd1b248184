/*
 * Adds nothing to FragAdapter; the constructor only forwards the manager and the fragment list, so
 * pages behave exactly as they do there.
 */
package com.prirenix.it.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 与 FragAdapter 相同: 每页一个 Fragment
 */
public class MyFragmentPagerAdapter extends FragAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
