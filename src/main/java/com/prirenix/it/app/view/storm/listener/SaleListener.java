/*
 * Connects a StormRefreshLayout to a SaleFragment. Every refresh waits three seconds, then reloads
 * the fragment's list if the layout was pulled down, and otherwise finishes the refresh. Load-more
 * is finished immediately, so a pull-up never fetches data.
 */
package com.prirenix.it.app.view.storm.listener;

import android.os.Handler;
import android.os.Message;

import com.prirenix.it.app.frament.SaleFragment;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

public class SaleListener implements StormRefreshLayout.OnRefreshListener{

    private SaleFragment saleFragment;

    public SaleListener(SaleFragment saleFragment){
        this.saleFragment = saleFragment;
    }

    @Override
    public void onRefresh(final StormRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The pull direction is read when the message fires, three seconds after the
                // gesture, not when onRefresh was called.
                if(pullToRefreshLayout.isIspulldown()){
                    saleFragment.initListView();
                }else{
                    pullToRefreshLayout.refreshFinish();
                }
            }
        }.sendEmptyMessageDelayed(0, 3000);

    }

    @Override
    public void onLoadMore(StormRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish();
    }
}
