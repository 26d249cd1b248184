/*
 * Routes pull gestures of a StormRefreshLayout. A pull-down asks the owning RemoteActivity to
 * rebuild its view after one second. A pull-up finishes loading after three seconds with a default
 * entity. When the layout reports no matching pull, the matching finish call runs at once.
 */
package com.prirenix.it.app.view.storm.listener;

import android.os.Handler;
import android.os.Message;

import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

public class RemoteListener implements StormRefreshLayout.OnRefreshListener {
    private String TAG = "RemoteListener";
    private RemoteActivity context;

    public RemoteListener(RemoteActivity context) {
        this.context = context;
    }

    @Override
    public void onRefresh(StormRefreshLayout pullToRefreshLayout) {
        if (pullToRefreshLayout.isIspulldown()) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // This branch makes no refreshFinish call of its own, unlike the other paths,
                    // and hands the whole refresh to the activity's setRefreshView.
                    context.setRefreshView();

                }
            }.sendEmptyMessageDelayed(0, 1000);
        } else {
            pullToRefreshLayout.refreshFinish();
        }
    }

    @Override
    public void onLoadMore(StormRefreshLayout pullToRefreshLayout) {
        // 加载操作
        if (pullToRefreshLayout.isIspullup()) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(new StormRefreshEntity());
                }
            }.sendEmptyMessageDelayed(0, 3000);
        } else {
            // No pull-up was reported, so loading ends immediately without an entity.
            pullToRefreshLayout.loadmoreFinish();
        }
    }
}
