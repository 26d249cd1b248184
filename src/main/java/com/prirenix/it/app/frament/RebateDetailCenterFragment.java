/*
 * Shows a paged list of income records for the stored user id inside a pull-to-refresh layout.
 * onCreateView starts a page-1 request with no layout. onRefresh resets page to 1 and onLoadMore
 * raises it, and each then requests again after a 3-second delay, passing the layout so the
 * response callbacks can finish its animation. A response with code 0 stores the data array and
 * hasNext in fields. initDataList then turns those records into RebateDetail rows, replacing
 * datalist on page 1 and appending on later pages. The shared page and upOrDown fields steer what
 * each callback does.
 */
package com.prirenix.it.app.frament;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirenix.it.app.adapter.RebateDatailAdapter;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.RebateDetail;
import com.prirenix.it.app.util.DateUtil;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateDetailCenterFragment extends Fragment implements StormRefreshLayout.OnRefreshListener {
    private String TAG = "RebateDetailCenterFragment";
    private View myView;

    private StormRefreshLayout stormRefreshLayout;

    private ListView listView;
    /**
     * Time of the last pull-down refresh that showed a full timestamp; it is null until the first
     * finished pull-down refresh sets it.
     */
    private Long preTime;
    private Long intervalTime;
    /**
     * Page number sent to the server, starting at 1; pull-down resets it to 1, load-more raises it
     * by one, and a failed load-more lowers it again.
     */
    private int page = 1;
    private int rows = 10;
    private RebateDatailAdapter dataAdapter;
    private List<RebateDetail> datalist;

    /**
     * Data array from the latest response with code 0, replaced each time and read by
     * initDataList.
     */
    private JSONArray records;
    /**
     * hasNext from the latest response with code 0; when it is false, a finished load-more shows
     * the no-more-data text.
     */
    private boolean hasNext = false;
    private LinearLayout loading;
    /**
     * The callbacks read this when the response arrives, so it reflects whichever of onRefresh or
     * onLoadMore ran last.
     */
    private int upOrDown = 0;//0下拉 1上拉

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.rebate_details, null);
        dataAdapter = new RebateDatailAdapter(getActivity());
        listView = (ListView) myView.findViewById(R.id.content_view);
        stormRefreshLayout = (StormRefreshLayout) myView.findViewById(R.id.refresh_view);
        stormRefreshLayout.setOnRefreshListener(this);
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.aliwx_black);
        loading = (LinearLayout) myView.findViewById(R.id.loading_layout);
        // Stays visible until the first success or failure callback hides it.
        loading.setVisibility(View.VISIBLE);
        datalist = new ArrayList<>();
        // A null layout makes both callbacks skip the finish steps, so only the loading view is
        // hidden.
        initDatalist(null);
        return myView;
    }

    /**
     * stormRefreshLayout is the layout to finish once the response arrives, or null for the first
     * load; page and rows go to the server as decimal strings.
     */
    private void initDatalist(final StormRefreshLayout stormRefreshLayout) {
        String url = BaofengConfig.getInstance(getActivity()).getURL("shop_url_rebate_getIncomeDetails");
        RequestParams params = new RequestParams();
        params.put("userId", BaofengConfig.getInstance(getActivity()).getValue("userid"));
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        AppServerCalls.getAppServerCalls(getActivity()).get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String result) {
                loading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 0 updates records and the list; any other code leaves datalist
                        // unchanged, and a missing field throws JSONException, which is printed,
                        // and in both cases the finish steps below still run.
                        if (jsonObject.getInt("code") == 0) {
                            records = jsonObject.getJSONArray("data");
                            hasNext = jsonObject.getBoolean("hasNext");
                            initDataList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 刷新完毕之后调用refreshFinish方法
                if (null != stormRefreshLayout) {
                    // 下拉
                    if (upOrDown == 0) {
                        StormRefreshEntity entity = new StormRefreshEntity();
                        // 设置刷新成功情况下的提示语言 和 展现时间
                        if (preTime != null) {
                            // Example: a timestamp is shown at 0 s, then refreshes happen at 8 s
                            // and 16 s; 8000 ms is under 10000, so the 8 s refresh shows the
                            // just-updated text and keeps preTime, while 16000 ms is not, so the
                            // 16 s refresh shows the time and resets preTime.
                            intervalTime = System.currentTimeMillis()
                                    - preTime;
                            if (intervalTime < 10 * 1000) {
                                entity.setRefreshSuccess("刚刚更新");
                            } else {
                                preTime = System.currentTimeMillis();
                                entity.setRefreshSuccess("更新于    " + DateUtil.getCurrTime());

                            }
                        } else {
                            preTime = System.currentTimeMillis();
                            entity.setRefreshSuccess("更新于    " + DateUtil.getCurrTime());
                        }
                        entity.setRefreshTime(5000);

                        stormRefreshLayout.refreshFinish(entity);
                    }
                    if (upOrDown == 1) {
                        StormRefreshEntity entity = new StormRefreshEntity();
                        // No load-more text is set while more pages remain.
                        if (!hasNext) {
                            entity.setLoadmoreSuccess("无更多数据");
                        }
                        entity.setLoadmoreTime(5000);
                        stormRefreshLayout.loadmoreFinish(entity);
                    }

                }
            }


            /**
             * @param error 请求失败，响应码404、500等
             * @param content 请求失败，返回的数据
             * */
            @Override
            public void onFailure(Throwable error, String content) {
                loading.setVisibility(View.GONE);
                ToastManager.showShort(getActivity(), "数据加载失败,请重试...");
                if (null != stormRefreshLayout) {
                    StormRefreshEntity entity = new StormRefreshEntity();
                    // Result 1 is set for both refresh and load-more, but only the one matching
                    // upOrDown is finished.
                    entity.setRefreshResult(1);
                    entity.setLoadmoreResult(1);
                    if (upOrDown == 0) {
                        stormRefreshLayout.refreshFinish(entity);
                    }
                    if (upOrDown == 1) {
                        // Undoes the increment from onLoadMore, so page 2 failing returns page to
                        // 1 and the next load-more asks for page 2 again.
                        page--;
                        stormRefreshLayout.loadmoreFinish(entity);
                    }
                }
            }
        });

    }

    /**
     * Builds RebateDetail rows from records; a row that fails to parse is logged and skipped,
     * and the others are kept.
     */
    public void initDataList() {
        // Page 1 means a fresh list, so earlier rows are dropped before the new ones are added;
        // later pages append.
        if (page == 1) {
            if (!datalist.isEmpty()) {
                datalist.clear();
            }
        }
        for (int i = 0; i < records.length(); i++) {
            JSONObject curdata = null;
            try {
                curdata = new JSONObject(records.get(i).toString());
                RebateDetail rebate = new RebateDetail();
                rebate.setId(curdata.getInt("id"));
                rebate.setRemark(curdata.getString("remark"));
                rebate.setOrderNo(curdata.getString("orderId"));
                rebate.setOrderTime(curdata.getString("addTime"));
                // The lendingDirection string is placed directly before amount with no separator.
                rebate.setOrderMoney(curdata.getString("lendingDirection")+curdata.getString("amount"));
                datalist.add(rebate);
            } catch (JSONException e) {
                LogManager.i(TAG, BaseUtils.getStackTrace(e));
            }
        }
        dataAdapter.setDatalist(datalist);
        // The first visible row's position and pixel offset are captured before setAdapter, which
        // resets the list's scroll.
        int position = listView.getFirstVisiblePosition();
        View first = listView.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        listView.setAdapter(dataAdapter);
        // Only appended pages restore the scroll position, so a page-1 load shows the list from
        // the top.
        if (page > 1) {
            listView.setSelectionFromTop(position, top);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(final StormRefreshLayout pullToRefreshLayout) {
        upOrDown = 0;
        // When isIspulldown() is false, nothing is requested and page is left unchanged.
        if (pullToRefreshLayout.isIspulldown()) {
            // 这里是下拉刷新
            page = 1;
            // The Handler binds to the calling thread's Looper, and the request starts 3000 ms
            // later.
            new Handler() {
                public void handleMessage(Message msg) {

                    initDatalist(pullToRefreshLayout);
                }

            }.sendEmptyMessageDelayed(0, 3000L);
        }

    }

    @Override
    public void onLoadMore(final StormRefreshLayout pullToRefreshLayout) {
        upOrDown = 1;
        new Handler() {
            public void handleMessage(Message msg) {
                // page is raised inside the delayed message rather than when onLoadMore is called,
                // so for those 3 seconds it still holds the last requested page.
                page++;
                initDatalist(pullToRefreshLayout);
            }

        }.sendEmptyMessageDelayed(0, 3000L);
    }
}
