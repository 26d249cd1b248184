/*
 * Answers pull-down and pull-up gestures of a StormRefreshLayout with a simulated three-second
 * wait before finishing, so the refresh animation can be tried without real data. Each wait is a
 * Handler created without a Looper argument, which binds to the calling thread's Looper, so the
 * delayed finish call runs on that same thread.
 */
package com.prirenix.it.app.view.storm.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

public class DemoListener implements StormRefreshLayout.OnRefreshListener {
	String TAG = "DemoListener";
	private Context context;

	public DemoListener(Context context) {
		this.context = context;
	}

	/**
	 * 获取当前运行的activity名称
	 * 
	 * @return
	 */
	private String getRunningActivityName() {
		// Takes the text between the last dot and the first '@' of the context's toString, e.g.
		// "com.x.MainActivity@1a2b" gives "MainActivity"; with no '@', indexOf returns -1 and
		// substring throws.
		String contextString = context.toString();
		return contextString.substring(
				contextString.lastIndexOf(".") + 1,
				contextString.indexOf("@"));
	}

	@Override
	public void onRefresh(final StormRefreshLayout pullToRefreshLayout) {
		if (pullToRefreshLayout.isIspulldown()) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					StormRefreshEntity refreshEntity = new StormRefreshEntity();
					refreshEntity.setRefreshSuccess("更新于多久多久多久");
					// 500 * 10 sets 5000, replacing the entity's default of 1000.
					refreshEntity.setRefreshTime(500 * 10);
					pullToRefreshLayout.refreshFinish(refreshEntity);
				}
			}.sendEmptyMessageDelayed(0, 3000);
		} else {
			// With no pull-down the refresh is finished at once, without an entity.
			pullToRefreshLayout.refreshFinish();
		}
	}

	@Override
	public void onLoadMore(StormRefreshLayout pullToRefreshLayout) {
		// 如果没有上拉事件，直接结束加载
		if(!pullToRefreshLayout.isIspullup()){
			// Returning here means the delayed Handler is only created when a pull-up happened.
			pullToRefreshLayout.loadmoreFinish();
			return;
		}
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(new StormRefreshEntity());
			}
		}.sendEmptyMessageDelayed(0, 3000);
	}
}
