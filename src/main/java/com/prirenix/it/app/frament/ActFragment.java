/*
 * Shows the activity-message list: it requests the message_center URL for the configured company,
 * parses the JSON answer on an io thread, and keeps only records of type 0 with a formatted
 * creation time. Back on the main thread, the parsed list replaces MessagerecordList, is copied
 * into datalist and shown through ActDataAdapter, and then every stored record in the local DAO is
 * marked read. Request failures and parse errors switch to the no_data view with a matching image
 * and text. Pull-down re-requests the list and, after 1000 ms, finishes the header, while
 * load-more only finishes the footer. The upOrDown, page and preTime fields carry state between
 * these callbacks.
 */
package com.prirenix.it.app.frament;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prirenix.it.app.adapter.ActDataAdapter;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.Messagerecord;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.util.DateUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import de.greenrobot.event.EventBus;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * @description ${活动消息}
 */
public class ActFragment extends Fragment implements View.OnClickListener, StormRefreshLayout.OnRefreshListener {
    @Bind(R.id.imageView1)
    ImageView imageView1;
    @Bind(R.id.wifi_connect_error)
    TextView wifiConnectError;
    @Bind(R.id.resetBtn)
    Button resetBtn;
    private View no_data;
    private ListView listView;
    private View myView;
    private List<Messagerecord> datalist;
    /**
     * Taken from the application's DAO session when the fragment is constructed; setMsgRead reads
     * and updates all records through it.
     */
    private MessagerecordDao messagerecordDao = OverallsituationApplication.getDosession().getMessagerecordDao();
    List<Messagerecord> MessagerecordList;
    private ActDataAdapter dataAdapter;
     /**
      * Reset to 0 by pull-down and increased by load-more; it is not part of the request URL built
      * in initData.
      */
     private int page = 0;
    /**
     * Time of the last pull-down that showed a full update time, used for the 10-second "just
     * updated" window.
     */
    private Long preTime;
    private Long intervalTime;
    private StormRefreshLayout stormRefreshLayout;
    private int rows = 10;
    /**
     * 0 means pull-down and 1 means load-more; onRefresh and onLoadMore set it, and initDatalist
     * reads it when their delayed callback fires.
     */
    private int upOrDown = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout is not attached here; the framework adds the
        // returned view.
        myView = inflater.inflate(R.layout.main_fragment_infomation_listview_act, null);
        // Binding has to come before resetBtn and the error views are used; until then those
        // fields are null.
        ButterKnife.bind(this, myView);
        // 实例化各种应用组件
        listView = (ListView) myView.findViewById(R.id.content_view);
        no_data = myView.findViewById(R.id.no_data);
        dataAdapter = new ActDataAdapter(getActivity());
        //下拉刷新
        stormRefreshLayout = (StormRefreshLayout) myView.findViewById(R.id.refresh_view);
        stormRefreshLayout.setOnRefreshListener(this);
        //刷新布局背景色
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.aliwx_black);

        // MessagerecordList holds the last parsed answer, and datalist is the list the adapter
        // displays.
        MessagerecordList = new ArrayList<Messagerecord>();
        datalist = new ArrayList<Messagerecord>();
        //重新加载
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagerecordList.clear();
                initData();
            }
        });
        // 初始化页面组件
        initData();
        // The check keeps a repeated onCreateView, after the view is recreated, from registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return myView;
    }

    private void initData() {
        final BaofengConfig app_config = BaofengConfig.getInstance(getActivity());
        String companyId = app_config.getValue("company_id");
        String url = "";
        // An empty company id falls back to -1; for example, a stored value of 7 gives the
        // message_center URL plus ?companyId=7.
        if (EmptyUtils.checkEmpty(companyId)) {
            url = app_config.getURL("message_center") + "?companyId=-1";

        } else {
            url = app_config.getURL("message_center") + "?companyId=" + companyId;
        }

        RequestManager.a().a(getActivity(), url, true, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(final String result) {

                // A successful response first hides any error view left from an earlier failure.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);

                }
                //子线程解析数据 开启RxJava
                Observable.create(new ObservableOnSubscribe<List<Messagerecord>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<Messagerecord>> e) throws Exception {
                        // Each response is parsed into a new list, which replaces the field
                        // that initDatalist reads on the main thread. Only records with type 0 are kept.
                        List<Messagerecord> parsedList = new ArrayList<Messagerecord>();
                        JSONArray jsonarray = JSONObject.parseArray(result);
                        if (jsonarray != null) {
                            for (int i = 0; i < jsonarray.size(); i++) {
                                JSONObject jsobject = (JSONObject) jsonarray.get(i);
                                if (jsobject.getIntValue("type") == 0) {
                                    // The month field counts from 0, so 1 is added; for example,
                                    // year 124, month 0, date 5, hours 9 and minutes 7 become
                                    // 2024-01-05 09:07.
                                    String month = "" + (jsobject.getJSONObject("createTime").getIntValue("month") + 1);
                                    String date = "" + jsobject.getJSONObject("createTime").getIntValue("date");
                                    String hours = "" + jsobject.getJSONObject("createTime").getIntValue("hours");
                                    String minutes = "" + jsobject.getJSONObject("createTime").getIntValue("minutes");
                                    // Each part is padded to two digits so every time string has
                                    // the same yyyy-MM-dd HH:mm width.
                                    if (month.length() == 1)
                                        month = "0" + month;
                                    if (date.length() == 1)
                                        date = "0" + date;
                                    if (hours.length() == 1)
                                        hours = "0" + hours;
                                    if (minutes.length() == 1)
                                        minutes = "0" + minutes;
                                    // The year and 1900 are added as ints before any string is
                                    // joined, because evaluation runs left to right.
                                    String createTime = jsobject.getJSONObject("createTime").getIntValue("year") + 1900 + "-" + month + "-" + date + " " + hours + ":" + minutes;
                                    parsedList.add(new Messagerecord(jsobject.getLong("id"), jsobject.getInteger("type"), jsobject.getString("topic"),  //主题
                                            jsobject.getString("cover"),
                                            jsobject.getString("message"), createTime, jsobject.getString("topath"), 1
                                    ));
                                }

                            }

                        }
                        // One list is emitted, then the stream completes; an exception thrown in
                        // this subscribe, such as a type-0 record without createTime, reaches
                        // onError instead.
                        e.onNext(parsedList);
                        e.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())//主要用于制定Oberver，决定事件触发的异步线程subscribeOn()只指定一次
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())//指定Subscriber所运行的线程 onNext处理结果
                        .subscribe(new Observer<List<Messagerecord>>() {
                            //观察者，订阅者
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull List<Messagerecord> messagerecords) {
                                // Passing null skips the refresh-layout handling. The emitted list
                                // replaces MessagerecordList, which supplies the rows.
                                MessagerecordList = messagerecords;
                                // datalist is cleared before initDatalist(null) appends, so
                                // repeated answers replace the rows instead of adding duplicates.
                                datalist.clear();
                                initDatalist(null);
                            }

                            // A parse error shows the server-error view.
                            @Override
                            public void onError(@NonNull Throwable e) {
                                imageView1.setImageResource(R.drawable.loading_error);
                                wifiConnectError.setText("服务器异常，请稍后重试");
                                no_data.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onComplete() {
                            }

                        });


            }

            @Override
            public void ResponseErorr(@android.support.annotation.NonNull Throwable e) {
                /**
                 *  "No address associated with hostname"当前网络不可用，请检查您的网络设置
                 */
                String message = e.getMessage() == null ? "" : e.getMessage();
                // The checks run in order and the first match wins; a null message becomes empty
                // and falls through to the server-error text.
                if (message.contains("No address associated with hostname")) {
                    imageView1.setImageResource(R.drawable.no_net_work);
                    wifiConnectError.setText("当前网络不可用，请检查您的网络设置");
                    no_data.setVisibility(View.VISIBLE);
                } else if (message.contains("timeout")) {
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("请求超时，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);

                } else {
                    //服务器异常等
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("服务器异常，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void ResponseComplete() {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);

                }


            }

            @Override
            public void BreakRequest() {
                imageView1.setImageResource(R.drawable.loading_error);
                wifiConnectError.setText("您取消了加载，请稍后重试");
                no_data.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * EventBus finds this handler by its onEvent name and delivers EventBusBean posts on the
     * posting thread; no case changes any state.
     */
    public void onEvent(EventBusBean eventBusBean) {
        switch (eventBusBean.eventType) {
            case 10:

                break;
        }


    }


    /**
     * 初始化显示listView数据
     *
     * @param layout
     */
    private void initDatalist(StormRefreshLayout layout) {
        // Uses the last parsed response. Load-more does not issue a new request; a pull-down has
        // requested one, whose answer replaces the rows when it arrives.
        List<Messagerecord> list = MessagerecordList;
        if (layout != null) {
            // Pull-down clears the rows and finishes the header. Within 10 s of preTime it shows
            // "just updated" and leaves preTime unchanged, so the window counts from the last full
            // update time: refreshes at 0 s, 6 s and 12 s show the time, "just updated", then the
            // time again.
            if (upOrDown == 0) {
                datalist.clear();
                StormRefreshEntity refreshFinish = new StormRefreshEntity();
                if (preTime != null) {
                    intervalTime = System.currentTimeMillis() - preTime;
                    if (intervalTime < 10000) {
                        refreshFinish.setRefreshSuccess("刚刚更新");
                    } else {
                        preTime = System.currentTimeMillis();
                        refreshFinish.setRefreshSuccess("更新于    " + DateUtil.getCurrTime());
                    }
                } else {
                    preTime = System.currentTimeMillis();
                    refreshFinish.setRefreshSuccess("更新于    " + DateUtil.getCurrTime());
                }
                refreshFinish.setRefreshTime(2000);
                layout.refreshFinish(refreshFinish);
            }
            if (upOrDown == 1) {
                StormRefreshEntity refreshFinish = new StormRefreshEntity();
                // An empty answer reports that there is no more data; otherwise page rises again
                // on top of onLoadMore's own increment, so one load-more moves page from 0 to 2.
                if (list == null || list.size() == 0) {
                    refreshFinish.setLoadmoreSuccess("无更多数据");
                } else {
                    page++;
                }
                refreshFinish.setLoadmoreTime(2000);
                layout.loadmoreFinish(refreshFinish);
            }

        }
        //数据装载完毕
        // Only a fresh answer (null layout) or a pull-down appends; a load-more has no new answer.
        if (layout == null || upOrDown == 0)
            datalist.addAll(list);
        initDatalist();
    }

    /**
     * 初始化显示listView数据
     */
    public void initDatalist() {
        // Each call hands the same datalist to the adapter and reattaches it, so the list shows
        // the current contents.
        dataAdapter.setDatalist(datalist);
        listView.setAdapter(dataAdapter);
        // Marking read runs on the main thread after every display and updates only records whose
        // isread is not 1; for example, three stored records with one unread cause one update.
        setMsgRead();

    }

    /**
     * 将消息库中的消息标记为已读
     */
    public void setMsgRead() {
        List<Messagerecord> updateMessageList = messagerecordDao.loadAll();
        if (updateMessageList != null && updateMessageList.size() > 0) {
            for (Messagerecord updatemessagerecord : updateMessageList) {
                if (updatemessagerecord.getIsread() != 1) {
                    updatemessagerecord.setIsread(1);
                    messagerecordDao.update(updatemessagerecord);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.postInvalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreateView, so no further events
        // reach this fragment.
        EventBus.getDefault().unregister(this);
        // Unbinding runs here and again in onDestroyView; each call nulls the three @Bind fields
        // through the view binder.
        ButterKnife.unbind(this);
    }

    //下拉刷新
    @Override
    public void onRefresh(final StormRefreshLayout pullToRefreshLayout) {
        // Set before the delayed callback reads it in initDatalist.
        upOrDown = 0;
        // Only a real pull-down starts a request; otherwise nothing is requested and the header is
        // not finished.
        if (pullToRefreshLayout.isIspulldown()) {
            page = 0;
            initData();
            //延时
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    initDatalist(pullToRefreshLayout);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onLoadMore(final StormRefreshLayout pullToRefreshLayout) {
        // Load-more always waits 1000 ms and then finishes the footer; it adds no rows.
        upOrDown = 1;
        //延时
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Increments before initDatalist, which may increment page again when the current
                // list is not empty.
                page++;
                initDatalist(pullToRefreshLayout);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
