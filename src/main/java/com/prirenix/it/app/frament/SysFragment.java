/*
 * Shows the list of notification messages from the server, with pull-down refresh, load more, and
 * an error panel. onCreateView binds the views, wires the refresh layout, starts the first request
 * with initData and registers with EventBus. initData fetches the message list, parses it on an
 * I/O thread into Messagerecord objects, and on the main thread puts them into MessagerecordList.
 * initDatalist then copies MessagerecordList into datalist, hands datalist to the adapter and
 * marks every stored record as read. onRefresh and onLoadMore set upOrDown and call initDatalist
 * with the layout after one second, which finishes the header or footer.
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
import com.prirenix.it.app.adapter.SysDataAdapter;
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
 * 通知消息
 */
public class SysFragment extends Fragment implements View.OnClickListener,StormRefreshLayout.OnRefreshListener{
    /**
     * Reset to 0 by a real pull-down; onLoadMore adds 1, and initDatalist adds 1 more when the
     * load more finds a non-empty list.
     */
    private int page=0;
    private int rows=10;
    /**
     * Latest list parsed from the server; onNext replaces it, initDatalist copies it into
     * datalist, and resetBtn clears it before asking again.
     */
    List<Messagerecord> MessagerecordList;
    /**
     * Rows given to the adapter; it is cleared and refilled from MessagerecordList on each server
     * answer and on each pull-down.
     */
    private List<Messagerecord> datalist;
    /**
     * 0 for pull-down and 1 for load more; it is set at once in onRefresh or onLoadMore and read
     * by initDatalist one second later.
     */
    private int upOrDown=0;
    private StormRefreshLayout stormRefreshLayout;
    private ListView listView;
    private SysDataAdapter dataAdapter;
    private View myView,no_data;
    @Bind(R.id.imageView1)
    ImageView imageView1;
    @Bind(R.id.wifi_connect_error)
    TextView wifiConnectError;
    @Bind(R.id.resetBtn)
    Button resetBtn;

    /**
     * preTime is when the refresh header last got a "更新于" stamp, and intervalTime is the gap since
     * then; together they choose between "刚刚更新" and a new stamp.
     */
    private Long preTime,intervalTime;
    /**
     * Taken from the application's session when the fragment object is built, so that session must
     * already exist at that point.
     */
    private MessagerecordDao messagerecordDao = OverallsituationApplication.getDosession().getMessagerecordDao();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the inflated root are not applied.
        myView =inflater.inflate(R.layout.main_fragment_infomation_listview, null);
        // Must come before resetBtn is used below, because the bound fields are null until bind
        // has run.
        ButterKnife.bind(this, myView);
        listView=(ListView)myView.findViewById(R.id.content_view);//初始化
        no_data=myView.findViewById(R.id.no_data);//初始化
        dataAdapter = new SysDataAdapter(getActivity());
        stormRefreshLayout= (StormRefreshLayout)myView.findViewById(R.id.refresh_view);
        stormRefreshLayout.setOnRefreshListener(this);
        /*设置刷新头背景颜色*/
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        /*设置刷新头字体颜色*/
        stormRefreshLayout.setTextColor(R.color.aliwx_black);
        // Both lists must exist before initData and resetBtn's handler run, since the callbacks
        // read and clear them.
        MessagerecordList=new ArrayList<>();
        datalist=new ArrayList<>();
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessagerecordList.clear();
                initData();
            }
        });
        initData();
        // The check keeps the fragment from being registered twice when onCreateView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return myView;
    }

   private void initData(){
       String companyId = BaofengConfig.getInstance(getActivity()).getValue("company_id");
       String url="";
       // With a stored company_id of "42", the query becomes "?companyId=42"; with an empty value,
       // -1 is sent instead.
       if (EmptyUtils.checkEmpty(companyId)){
           url = BaofengConfig.getInstance(getActivity()).getURL("message_center")+"?companyId="+-1;
       }else{
           url = BaofengConfig.getInstance(getActivity()).getURL("message_center")+"?companyId="+companyId;
       }
       /*请求接口数据*/
       RequestManager.a().a(getActivity(), url, true, new RxjavaResponseListener(){
           @Override
           public void ResponseCallBalck(final String result) {
               // Any answer from the server hides the error panel before parsing starts.
               if (no_data.getVisibility()==View.VISIBLE){
                   no_data.setVisibility(View.GONE);
               }
                 /*创建被观察者*/
                 Observable.create(new ObservableOnSubscribe<List<Messagerecord>>() {
                     @Override
                     public void subscribe(@NonNull ObservableEmitter<List<Messagerecord>> emitter) throws Exception {
                         // A new list is built on every response rather than clearing the field.
                         // The field is set to it on the main thread once it is emitted.
                         List<Messagerecord> parsedList= new ArrayList<>();
                         // When the array is null, parsedList stays empty, and an empty list is
                         // still emitted.
                         JSONArray jsonArray = JSONObject.parseArray(result);
                               if (jsonArray!=null){
                                   for (int i=0;i<jsonArray.size();i++){
                                       JSONObject jsonObject=(JSONObject)jsonArray.get(i);
                                          // Only entries whose type is 1 become records; all
                                          // others are skipped.
                                          if (jsonObject.getIntValue("type")==1) {
                                              // The month field is zero-based, so 1 is added, and
                                              // each part is padded to two digits: an hours value
                                              // of 9 becomes "09", while 12 stays "12".
                                              String month=(jsonObject.getJSONObject("createTime").getIntValue("month")+1)+"";
                                              String date=(jsonObject.getJSONObject("createTime").getIntValue("date"))+"";
                                              String hours=jsonObject.getJSONObject("createTime").getIntValue("hours")+"";
                                              String minutes=jsonObject.getJSONObject("createTime").getIntValue("minutes")+"";
                                              if (month.length()==1){
                                                  month="0"+month;
                                              }
                                              if (date.length()==1){
                                                  date="0"+date;
                                              }
                                              if (hours.length()==1){
                                                  hours="0"+hours;
                                              }
                                              if (minutes.length()==1){
                                                  minutes="0"+minutes;
                                              }
                                              // Addition runs left to right, so year + 1900 is
                                              // summed as a number before the text is appended,
                                              // giving the form year-MM-dd HH:mm.
                                              String time=jsonObject.getJSONObject("createTime").getIntValue("year")+1900+"-"+month+"-"+date+" "+hours+":"+minutes;
                                              Messagerecord messagerecord=new Messagerecord(jsonObject.getLong("id"), jsonObject.getInteger("type"), jsonObject.getString("topic"), jsonObject.getString("cover"),jsonObject.getString("message"), time,jsonObject.getString("topath"),1);
                                              parsedList.add(messagerecord);
                                           }
                                     }
                                  }
                        // Exactly one list is emitted per answer, followed by completion.
                        emitter.onNext(parsedList);
                        emitter.onComplete();
                 }
                 }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                   .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Observer<List<Messagerecord>>() {
                                 @Override
                                 public void onSubscribe(@NonNull Disposable d) {}
                                 @Override
                                 public void onNext(@NonNull List<Messagerecord> value) {
                                 /*初始化adapter数据*/
                                 MessagerecordList=value;
                                 datalist.clear();
                                 initDatalist(null);
                                }
                                 @Override
                                 public void onError(@NonNull Throwable e) {
                                     // An exception thrown while parsing, such as unreadable JSON,
                                     // arrives here on the main thread and shows the server-error
                                     // panel.
                                     imageView1.setImageResource(R.drawable.loading_error);
                                     wifiConnectError.setText("服务器异常，请稍后重试");
                                     no_data.setVisibility(View.VISIBLE);
                                 }
                                 @Override
                                 public void onComplete() {}
                             }
                   );
           }
           @Override
           public void ResponseErorr(@android.support.annotation.NonNull Throwable error) {
                // The error message is matched by substring: an unresolved host means no network,
                // "timeout" means the request timed out, and anything else, including a null
                // message, counts as a server error.
                if (error.getMessage() != null && error.getMessage().contains("No address associated with hostname")) {
                    imageView1.setImageResource(R.drawable.no_net_work);
                    wifiConnectError.setText("当前网络不可用，请检查您的网络设置");
                    no_data.setVisibility(View.VISIBLE);
                } else if (error.getMessage() != null && error.getMessage().contains("timeout")) {
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("请求超时，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("服务器异常，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);
                }
           }
           @Override
           public void ResponseComplete() {
                if (no_data.getVisibility()==View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
           }
           @Override
           public void BreakRequest() {
               // Runs when the request is cancelled; it shows the panel with a cancel message.
               imageView1.setImageResource(R.drawable.loading_error);
               wifiConnectError.setText("您取消了加载，请稍后重试");
               no_data.setVisibility(View.VISIBLE);
           }
       });
   }
     /**
      * EventBus calls this for each posted EventBusBean while the fragment is registered.
      */
     public void onEvent(EventBusBean bean) {
          if (bean.eventType==10){
          }
     }
    /**
     * upOrDown decides the bookkeeping. With 0 (pull-down), datalist is cleared and the refresh
     * header is finished. With 1 (load more), the footer is finished and shows "无更多数据" when the
     * list is null or empty. MessagerecordList is appended unless it is a load more.
     */
    private void initDatalist(StormRefreshLayout pullToRefreshLayout) {
        // A local reference is kept so that both branches and the final copy use the same list.
        List<Messagerecord> tempMessagerecordList=MessagerecordList;
        // A null layout means the call came from a server answer, so no header or footer is
        // finished.
        if (pullToRefreshLayout!=null) {
             if (upOrDown == 0) {
                datalist.clear();
                StormRefreshEntity stormRefreshEntity=new StormRefreshEntity();
                if(preTime!=null){
                    intervalTime=System.currentTimeMillis()-preTime;
                    // Example: a pull-down 4 s after the last stamp shows "刚刚更新" and keeps
                    // preTime; one 12 s after gets a new stamp and resets preTime.
                    if(intervalTime<10*1000){//10s
                        stormRefreshEntity.setRefreshSuccess("刚刚更新");
                    }else{
                        preTime=System.currentTimeMillis();
                        stormRefreshEntity.setRefreshSuccess("更新于    "+DateUtil.getCurrTime());
                    }
                }else{
                    preTime=System.currentTimeMillis();
                    stormRefreshEntity.setRefreshSuccess("更新于    "+DateUtil.getCurrTime());
                }
                stormRefreshEntity.setRefreshTime(2000);
                pullToRefreshLayout.refreshFinish(stormRefreshEntity);
            }
            if (upOrDown == 1) {
                StormRefreshEntity stormRefreshEntity=new StormRefreshEntity();
                 // An empty or null list makes the footer say "无更多数据"; otherwise the page counter
                 // goes up.
                 if (tempMessagerecordList == null|| tempMessagerecordList.size()==0) {
                     stormRefreshEntity.setLoadmoreSuccess("无更多数据");
                }else {
                    page++;
                }
                stormRefreshEntity.setLoadmoreTime(2000);
                pullToRefreshLayout.loadmoreFinish(stormRefreshEntity);
            }
        }
        // After a pull-down or a fresh answer (null layout) this replaces the shown data, because
        // datalist was cleared just before. A load more adds nothing, so no row is shown twice.
        if (pullToRefreshLayout==null || upOrDown==0)
            datalist.addAll(tempMessagerecordList);
        // The adapter is refreshed on every path, including load more, where datalist is left as
        // it was.
        initDatalist();
    }

    /**
     * Gives datalist to the adapter, sets the adapter on the ListView again, and then marks the
     * stored messages as read.
     */
    public void initDatalist() {
        dataAdapter.setDatalist(datalist);
        listView.setAdapter(dataAdapter);//设置
        setMsgRead();
    }
    public void setMsgRead(){
        // Loads every stored record, not only the ones shown, sets isread to 1 on each one not
        // already 1, and writes each change back one at a time.
        List<Messagerecord> tempMessagerecordList = messagerecordDao.loadAll();
        if (tempMessagerecordList!=null && tempMessagerecordList.size()>0){
            for (Messagerecord record:tempMessagerecordList){
                if (record.getIsread()!=1){
                    record.setIsread(1);
                    /*更新数据库数据*/
                    messagerecordDao.update(record);
                }
            }

        }

    }

    @Override
    public void onClick(View view) {
        // Only asks the clicked view to redraw; no data is changed.
        view.postInvalidate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops onEvent from being called after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        //解除绑定
        ButterKnife.unbind(this);
    }
    @Override
    public void onRefresh(final StormRefreshLayout pullToRefreshLayout) {
        // Must be set before the delayed call, which reads it one second later.
        upOrDown=0;
        // When isIspulldown is false nothing runs, so the header is not finished here.
        if (pullToRefreshLayout.isIspulldown()) {
                 page=0;
                 // The delayed call does not wait for this request; it uses whatever
                 // MessagerecordList holds after one second, and the later answer fills the list
                 // again through onNext.
                 initData();
                // The Handler uses the looper of the calling thread, and handleMessage runs there
                // after 1000 ms.
                new Handler() {@Override
                    public void handleMessage(Message msg) {
                        initDatalist(pullToRefreshLayout);
                    }
                }.sendEmptyMessageDelayed(0, 1000);/* 使用Handler发送消息*/
        }
    }
    @Override
    public void onLoadMore(final StormRefreshLayout pullToRefreshLayout) {
        upOrDown=1;
                 new Handler() {@Override
                    public void handleMessage(Message msg) {
                        // With upOrDown at 1, initDatalist only finishes the footer and adds no
                        // rows.
                        page++;
                        initDatalist(pullToRefreshLayout);
                    }
                }.sendEmptyMessageDelayed(0, 1000);/* 使用Handler发送消息*/
    }

    @Override
    public void onDestroyView() {
        // Clears the three bound view fields once the view hierarchy is gone.
        super.onDestroyView();
        //解除绑定
        ButterKnife.unbind(this);
    }
}
