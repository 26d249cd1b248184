/*
 * Shows a statement screen whose layout holds a refresh layout and a loading panel; onCreateView
 * inflates it and configures the refresh layout, and refresh ends the refresh state and hides the
 * loading panel. No data is loaded into the layout here.
 */
package com.prirenix.it.app.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirenix.it.app.bean.StatementEntity;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.DemoListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

import java.util.LinkedList;

public class StatementFragment extends Fragment {

    private LinkedList<StatementEntity> items;
    private LinearLayout loaddingLayout = null;
    private View view = null;
    private StormRefreshLayout stormRefreshLayout = null;
    String TAG = "StatementFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.statement_list, null);
        stormRefreshLayout = (StormRefreshLayout) view.findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(getActivity()));
        loaddingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        // 设置刷新头背景色
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        // 设置下拉刷新字体颜色
        stormRefreshLayout.setTextColor(R.color.aliwx_black);
        return view;
    }


    /**
     * 刷新界面
     */
    public void refresh() {
        // Finishing shows a success text with a refresh time of 1000, then hides the loading
        // panel; both fields are set only in onCreateView, so this must run after it.
        StormRefreshEntity refreshEntity = new StormRefreshEntity();
        refreshEntity.setRefreshSuccess("刷新成功");
        refreshEntity.setRefreshTime(1000);
        // 刷新结束
        stormRefreshLayout.refreshFinish(refreshEntity);
        loaddingLayout.setVisibility(View.GONE);
    }
}
