/*
 * Links a StormRefreshLayout to a StatisticsVisitorsFragment. A pull-down hands the layout to the
 * fragment's updateListView after one second. Every other refresh, and every load-more, finishes
 * at once.
 */
package com.prirenix.it.app.view.storm.listener;

import android.os.Handler;
import android.os.Message;

import com.prirenix.it.app.frament.StatisticsVisitorsFragment;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

public class StatisticsVistorsListener implements StormRefreshLayout.OnRefreshListener{

    private StatisticsVisitorsFragment statisticsVisitorsFragment;

    public StatisticsVistorsListener(StatisticsVisitorsFragment statisticsVisitorsFragment){
        this.statisticsVisitorsFragment = statisticsVisitorsFragment;
    }

    @Override
    public void onRefresh(final StormRefreshLayout stormRefreshLayout) {
        if(stormRefreshLayout.isIspulldown()){
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The layout itself is passed along, and this branch makes no refreshFinish
                    // call of its own.
                    statisticsVisitorsFragment.updateListView(stormRefreshLayout);
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }else{
            stormRefreshLayout.refreshFinish();
        }
    }

    @Override
    public void onLoadMore(StormRefreshLayout pullToRefreshLayout) {
        // Whether or not the layout reports a pull-up, loadmoreFinish runs immediately and nothing
        // is loaded.
        if(!pullToRefreshLayout.isIspullup()){
            pullToRefreshLayout.loadmoreFinish();
            return;
        }
        pullToRefreshLayout.loadmoreFinish();
    }
}
