/*
 * Shows a shop's visitor statistics: a line chart of daily visitors and page views over the last 7
 * or 30 days, and a list of recent visitors below it. onCreateView binds the views, wires the
 * refresh layout and the day choice, and requests the 7-day chart; each later change of the radio
 * group requests the chart again for 7 or 30 days. The list is first loaded by onLoad through
 * initListView, guarded by isPrepared and the inherited isVisibleFragment, and reloaded by
 * updateListView, which also stores unknown visitors as customers of the logged-in user. Both
 * loaders clear and refill the one shared items list that the adapter wraps, so rows change only
 * by mutating it and calling setDataSource. Tapping a chart point writes its date and value into
 * the header text views.
 */
package com.prirenix.it.app.frament;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prirenix.it.app.adapter.StatisticsVisitorsAdapter;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LazyFragment;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Customer;
import com.prirenix.it.app.bean.RecentVisitorEntity;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.common.MyXFormatter;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.GB2Alpha;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.StatisticsVistorsListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计折线图fragment
 */
public class StatisticsVisitorsFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener, OnChartValueSelectedListener {
    String TAG = "StatisticsVisitorsFragment";
    /**
     * The single list behind the visitor adapter: loaders clear and refill this same instance, and
     * setDataSource(String) or updateDataSource append one status-only row (no_data or failure) to
     * it.
     */
    private LinkedList<RecentVisitorEntity> items = new LinkedList<RecentVisitorEntity>();
    private StormRefreshLayout stormRefreshLayout;
    private ListView listView;
    /**
     * Null until the first setDataSource(LinkedList) call, then kept for the fragment's life;
     * later calls only notify it.
     */
    private StatisticsVisitorsAdapter adapter;
    /**
     * Read when the fragment is constructed, so the application's DAO session must already exist
     * at that point.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    /**
     * Page number. Only updateListView writes it, always back to 1, and pull-up is off, so one
     * request with pageSize = 100 is all that is ever loaded.
     */
    private int pageNumber = 1;
    /**
     * Sent as ps, so up to 100 visitors come back in the single page that is loaded.
     */
    private int pageSize = 100;
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Any message posted here only re-renders items through setDataSource; the message content is
     * ignored.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setDataSource(items);
        }
    };
    /**
     * Set true once the view is built. The finally block of each visitor list success callback
     * resets it, and onLoad only loads the list while it is true.
     */
    private boolean isPrepared;
    /**
     * Found by id in onCreateView; each successful chart response replaces its data through
     * setData.
     */
    private LineChart mLineChar;
    /**
     * Both data sets are rebuilt from scratch by setData on every chart response.
     */
    private LineDataSet fangke;
    private LineDataSet liulan;
    /**
     * MM-dd label for every point of the latest chart response, one per x index, unlike the sparse
     * axis labels; onValueSelected reads it by the tapped entry's x.
     */
    private ArrayList<String> xValues;
    /**
     * Header text views filled by onValueSelected: ivFangke shows the visitor count, ivLiulan the
     * view count and ivData the date of the tapped point.
     */
    @Bind(R.id.iv_fangke)
    TextView ivFangke;
    @Bind(R.id.iv_liulan)
    TextView ivLiulan;
    @Bind(R.id.iv_data)
    TextView ivData;
    /**
     * The 7-day and 30-day choices; onCheckedChanged maps their ids to initLineChartData(7) and
     * initLineChartData(30).
     */
    @Bind(R.id.rb_qiri)
    RadioButton rbQiri;
    @Bind(R.id.rb_sanshiri)
    RadioButton rbSanshiri;
    @Bind(R.id.rg_choosedate)
    RadioGroup rgChoosedate;
    @Bind(R.id.iv_zuijin)
    TextView ivZuijin;
    @Bind(R.id.scrollerControl)
    ScrollView scrollerControl;

    public void hide() {

    }

    /**
     * Builds the view, wires refresh and the day choice, and starts the 7-day chart request.
     * ButterKnife.bind must run before rgChoosedate and rbQiri are used, because they stay null
     * until bound. mLineChar is assigned before the request is sent, since the response callback
     * draws into it, and isPrepared is set here so a later onLoad may load the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout_ attributes are not applied here; the
        // fragment's container attaches the returned view.
        View rootView = inflater.inflate(
                R.layout.product_warehouse_fragment_2, null);
        LinearLayout lineLayout = (LinearLayout) rootView
                .findViewById(R.id.line);
        ButterKnife.bind(this, rootView);
        lineLayout.setVisibility(View.GONE);
        stormRefreshLayout = (StormRefreshLayout) rootView
                .findViewById(R.id.refresh_view);
        stormRefreshLayout
                .setOnRefreshListener(new StatisticsVistorsListener(this));
        // Only pull-down refresh is allowed, which matches pageNumber never moving past 1.
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(true);
        listView = (ListView) rootView.findViewById(R.id.content_view);
        mLineChar = (LineChart) rootView.findViewById(R.id.mLineChar);
        isPrepared = true;
        rgChoosedate.setOnCheckedChangeListener(this);
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.aliwx_black);
        rbQiri.setChecked(true);
        mLineChar.setFocusable(true);
        mLineChar.setFocusableInTouchMode(true);
        mLineChar.requestFocus();
        // Starts the 7-day chart request; nothing is drawn until its success callback reaches
        // initLineChart.
        initLineChartData(7);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 刷新
     *
     * @param stormRefreshLayout
     */
    public void updateListView(final StormRefreshLayout stormRefreshLayout) {
        // Reset so this request always asks for page 1, whatever pageNumber held.
        pageNumber = 1;
        String url_staticeVistorsRecent = BaofengConfig.getInstance(getActivity()).getURL("shop_url_statistice_recent_vistors");
        // The URL becomes the configured base, a slash, the stored shop_uuid and then
        // ?pn=1&ps=100.
        url_staticeVistorsRecent += "/" + BaseUtils.getValue(getActivity(), "shop_uuid") + "?pn=" + pageNumber + "&ps=" + pageSize;
        // Created before the request so onSuccess can fill in the time text and hand it to
        // refreshFinish.
        final StormRefreshEntity refreshEntity = new StormRefreshEntity();
        AppServerCalls.getAppServerCalls(getActivity()).get(url_staticeVistorsRecent, null, new JsonHttpResponseHandler() {

            public void onStart() {
                super.onStart();
                LogManager.i(TAG, "onStart::" + TAG);
            }


            // time and code are read before items is cleared, so a response missing either throws
            // first and the old rows stay, only notified again by setDataSource below.
            public void onSuccess(final org.json.JSONObject jsonObject) {
                try {
                    String time = jsonObject.getString("time");
                    refreshEntity.setRefreshSuccess("更新于:" + time);
                    refreshEntity.setRefreshTime(3000);
                    // Fetched once per response and passed to updateCustomer, which makes its user
                    // id the owner of each new customer.
                    User loginedUser = userDao.getLoginedUser();
                    int code = jsonObject.getInt("code");
                    // After this, items holds either the parsed visitors or one status row for an
                    // empty data array or a nonzero code.
                    items.clear();
                    if (code == 0) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // 从网络获取访客数据
                        if (dataArray != null
                                && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                String visitTime = object.getString("visitTime");
                                String nickname = object.getString("nickname");
                                String headimgurl = object.getString("headimgurl");
                                String sex = object.getString("sex");
                                int userId = object.getInt("userId");
                                // Nicknames judged empty by EmptyUtils.checkEmpty are stored as an
                                // empty string in the row.
                                if (EmptyUtils.checkEmpty(nickname)) {
                                    nickname = "";
                                }
                                RecentVisitorEntity visitor = new RecentVisitorEntity();
                                visitor.setUserId(userId);
                                visitor.setVisitTime(visitTime);
                                visitor.setStatus("success");
                                visitor.setNickname(nickname);
                                visitor.setHeadimgurl(headimgurl);
                                visitor.setSex(sex);
                                items.add(visitor);
                                // Each visitor is also offered to updateCustomer; a JSONException
                                // there ends the loop, and the rows added so far are still shown.
                                updateCustomer(object, loginedUser, userId);
                            }
                        } else {
                            // updateDataSource appends the no_data row and refreshes the adapter.
                            updateDataSource("no_data");
                        }
                    } else {
                        updateDataSource("failure");
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                } finally {
                    // Since only onCreateView sets isPrepared back to true, from here on the list
                    // is reloaded only by pull-down, not by onLoad.
                    isPrepared = false;
                }
                // 必须调用才能停止刷新
                stormRefreshLayout.refreshFinish(refreshEntity);
                // Creates the adapter around items if it does not exist yet, else notifies it.
                setDataSource(items);

            }

            // Ends the pull-down through refresh with the fixed failure text; no server time is
            // shown because none arrived.
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                LogManager.i(TAG, "error" + s);
                // items is cleared here, so the failure row is the only entry.
                items.clear();
                updateDataSource("failure");
                refresh(stormRefreshLayout, "failure", null);
            }

        });
    }

    /**
     * 更新联系人
     */
    private void updateCustomer(JSONObject object, User loginedUser, int userId)
            throws JSONException {
        CustomerDao customerDao = OverallsituationApplication.getDosession().getCustomerDao();
        // like() is given the bare user id with no % wildcard, so it acts as an equality test on
        // Belong; a count below 1 means no such customer is stored yet.
        if (customerDao.queryBuilder()
                .where(CustomerDao.Properties.UserId.eq(userId),
                        CustomerDao.Properties.Belong.like(loginedUser.getUserId())).count() < 1) {
            Customer obj = new Customer();
            obj.setAlpha(GB2Alpha.firstString2Alpha(object.getString("nickname")));
            obj.setHeadimgurl(object.getString("headimgurl"));
            obj.setNickname(object.getString("nickname"));
            obj.setSex(object.getString("sex"));
            obj.setUserId(object.getString("userId"));
            obj.setBelong(loginedUser.getUserId());
            obj.setAllAlpha(GB2Alpha.String2Alpha(obj.getNickname()));
            customerDao.insert(obj);
        }
    }

    /**
     * 初次加载
     */
    public void initListView() {
        // Cleared before the request, so the list holds no rows while it is in flight.
        items.clear();
        String url_staticeVistorsRecent = BaofengConfig.getInstance(getActivity()).getURL("shop_url_statistice_recent_vistors");
        url_staticeVistorsRecent += "/" + BaseUtils.getValue(getActivity(), "shop_uuid") + "?pn=" + pageNumber + "&ps=" + pageSize;
        LogManager.i(TAG, "url::" + url_staticeVistorsRecent);
        AppServerCalls.getAppServerCalls(getActivity()).get(url_staticeVistorsRecent, null, new JsonHttpResponseHandler() {

            public void onStart() {
                super.onStart();
                LogManager.i(TAG, "onStart::" + TAG);
            }


            // The first try block only logs code; if it throws, the trace is printed and parsing
            // carries on into the second block, which reads time, code and totle again.
            public void onSuccess(final org.json.JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    LogManager.i(TAG, "code::" + code);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    String time = jsonObject.getString("time");
                    int code = jsonObject.getInt("code");
                    // totle, not the data array length, chooses between visitor rows and a no_data
                    // row: totle 0 with a non-empty data array still gives just one no_data row.
                    int totle = jsonObject.getInt("totle");
                    if (code == 0) {
                        if (totle > 0) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // 从网络获取访客数据
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                String visitTime = object.getString("visitTime");
                                String nickname = object.getString("nickname");
                                String headimgurl = object.getString("headimgurl");
                                String sex = object.getString("sex");
                                int userId = object.getInt("userId");
                                RecentVisitorEntity visitor = new RecentVisitorEntity();
                                visitor.setUserId(userId);
                                visitor.setVisitTime(visitTime);
                                visitor.setStatus("success");
                                visitor.setSex(sex);
                                if (EmptyUtils.checkEmpty(nickname)) {
                                    nickname = "";
                                }
                                visitor.setNickname(nickname);
                                visitor.setHeadimgurl(headimgurl);
                                items.add(visitor);
                            }
                        } else {
                            setDataSource("no_data");
                        }
                    } else {
                        setDataSource("failure");
                    }
                    // Runs for every outcome that parsed, and on the first load it is the call
                    // that creates the adapter around items.
                    setDataSource(items);
                } catch (JSONException e) {
                    LogManager.e(TAG, "JSONException" + BaseUtils.getStackTrace(e));
                } finally {
                    // As in updateListView, a success response stops onLoad from loading the list
                    // again.
                    isPrepared = false;
                }
            }

            // Drops any rows from before and shows a single failure row; no refresh layout is
            // involved on the first load.
            public void onFailure(Throwable throwable, String s) {
                LogManager.e(TAG, "conn:" + BaseUtils.getStackTrace(throwable));
                items.clear();
                setDataSource("failure");
            }

        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     * 折线图
     */
    public void initLineChartData(final int days) {
        String url = BaofengConfig.getInstance(getActivity()).getURL("shop_url_statistice_recent_linechart");
        // For example days 30 yields the configured base, a slash, the stored shop_uuid and then
        // ?days=30.
        url += "/" + BaseUtils.getValue(getActivity(), "shop_uuid") + "?days=" + days;
        LogManager.i(TAG, "LINECHART_url::" + url);
        AppServerCalls.getAppServerCalls(getActivity()).get(url, null, new JsonHttpResponseHandler() {

            public void onStart() {
                super.onStart();
                LogManager.i(TAG, "onStart::" + TAG);
            }


            public void onSuccess(final org.json.JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    LogManager.i(TAG, "code::" + code);
                    String time = jsonObject.getString("time");
                    int totle = jsonObject.getInt("totle");
                    if (code == 0) {
                        if (totle > 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                ArrayList<Entry> fangke = new ArrayList<>();
                                ArrayList<Entry> liulan = new ArrayList<>();
                                ArrayList<String> datas = new ArrayList<>();
                                // Reassigned on each drawn response rather than cleared, so
                                // onValueSelected always reads the labels that belong to the
                                // current entries.
                                xValues = new ArrayList<String>();
                                //格式化时间为：01-02
                                SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                JSONArray jsonArray = data.getJSONArray("statisShopItems");
                                // Tracks the largest uv or pv over all items for the left axis
                                // maximum. Items (pv 5, uv 3) and (pv 2, uv 8) give 5 after the
                                // first item and 8 after the second.
                                int maxPv = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    int pv = obj.optInt("pv");
                                    if (pv > maxPv) {
                                        maxPv = obj.optInt("pv");
                                    }
                                    maxPv = obj.optInt("uv") > maxPv ? obj.optInt("uv") : maxPv;
                                    try {
                                        xValues.add(dayFormat.format(dateFormat.parse(obj.getString("statisDate"))));
                                        //X轴-日期，只显示第一个和最后一个
                                        if (i == 0) {
                                            datas.add(dayFormat.format(dateFormat.parse(obj.getString("statisDate"))));
                                        } else if (jsonArray.length() > 2) {
                                            if (i == jsonArray.length() - 1) {
                                                datas.add(dayFormat.format(dateFormat.parse(obj.getString("statisDate"))));
                                            } else {
                                                datas.add("");
                                            }
                                        } else {
                                            datas.add("");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    //uv:访问人数,pv:访问次数
                                    Entry uv = new Entry(i, obj.optInt("uv"));
                                    fangke.add(uv);
                                    Entry pvEntry = new Entry(i, obj.optInt("pv"));
                                    liulan.add(pvEntry);
                                }
                                initLineChart(fangke, liulan, datas, maxPv);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, "JSONException" + BaseUtils.getStackTrace(e));
                }
            }


            // A failed chart request also clears the visitor list and leaves a single failure row
            // in it.
            public void onFailure(Throwable throwable, String s) {
                LogManager.e(TAG, "conn:" + BaseUtils.getStackTrace(throwable));
                items.clear();
                setDataSource("failure");
            }

        });
    }

    /**
     * 刷新
     *
     * @param mStormLayout
     */
    public void refresh(final StormRefreshLayout mStormLayout, String status,
                        final String date) {
        // Constant-first equals, so a null status takes the failure branch instead of throwing.
        if (("success").equals(status)) {
            final StormRefreshEntity refreshEntity = new StormRefreshEntity();
            refreshEntity.setRefreshTime(1000);
            refreshEntity.setRefreshSuccess(date);
            // 必须调用才能停止刷新
            mStormLayout.refreshFinish(refreshEntity);
        } else {
            final StormRefreshEntity refreshEntity = new StormRefreshEntity();
            refreshEntity.setRefreshTime(1000);
            refreshEntity.setRefreshSuccess("刷新失败");
            // 刷新出错，必须调用，才能停止刷新
            mStormLayout.refreshFinish(refreshEntity);
        }

    }

    /**
     * Appends one status-only row to items and refreshes; it does not clear items, so callers
     * clear first when the status row should stand alone.
     */
    public void setDataSource(String status) {
        RecentVisitorEntity placeholder = new RecentVisitorEntity();
        placeholder.setStatus(status);
        items.add(placeholder);
        setDataSource(items);
    }

    /**
     * Same as above: creates the adapter if it does not exist yet, else notifies it.
     */
    public void updateDataSource(String status) {
        RecentVisitorEntity placeholder = new RecentVisitorEntity();
        placeholder.setStatus(status);
        items.add(placeholder);
        setDataSource(items);
    }

    /**
     * 需要多次重用，需要检测数据源改变情况
     *
     * @param rows
     */
    public void setDataSource(LinkedList<RecentVisitorEntity> rows) {
        // The adapter is built once, around the first list passed in. Later calls ignore rows
        // and only notify, so callers must change the same list instance.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new StatisticsVisitorsAdapter(this, rows);
            listView.setAdapter(adapter);
        }
    }

    /**
     * super.onLoad runs in every case; the list loads only when both guards pass. With isPrepared
     * cleared by a success response, later calls return at once until onCreateView runs again.
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        if (!isPrepared || !isVisibleFragment) {
            return;
        }
        LogManager.i(TAG, " on load");
        initListView();
    }


    /**
     * 折线图
     */
    private void initLineChart(ArrayList<Entry> fangke, ArrayList<Entry> liulan, ArrayList<String> datas, int maxTotle) {
        if (getActivity() == null) {
            return;
        }

        mLineChar.setOnChartValueSelectedListener(this);

        mLineChar.setDrawGridBackground(false);
        mLineChar.getDescription().setEnabled(false);

        mLineChar.setTouchEnabled(true);

        // enable scaling and dragging
        mLineChar.setDragEnabled(true);
        // Dragging stays on while scaling is off, so the chart can be panned but its scale is not
        // changed by gestures.
        mLineChar.setScaleEnabled(false);


        // if disabled, scaling can be done on x- and y-axis separately
        mLineChar.setPinchZoom(true);
        mLineChar.setDoubleTapToZoomEnabled(false);
        mLineChar.setNoDataText("暂无统计数据");
        XAxis xAxis = mLineChar.getXAxis();
        xAxis.removeAllLimitLines();
        //设置X轴的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(ContextCompat.getColor(getActivity(), R.color.line));
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
        xAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), com.just.library.R.color.white));
        xAxis.setLabelCount(datas.size());
        //标识X轴
        xAxis.setValueFormatter(new MyXFormatter(datas));
        YAxis leftAxis = mLineChar.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // The highest uv or pv point reaches the top of the plot; when every value is 0 both
        // bounds are 0.
        leftAxis.setAxisMaximum(maxTotle);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        // The left axis is hidden, but the maximum and minimum set above still fix the vertical
        // scale the data is drawn against.
        leftAxis.setEnabled(false);
        mLineChar.getAxisRight().setEnabled(false);
        // Data is set before the animations start, so they play over the new values.
        setData(fangke, liulan);
        mLineChar.animateY(1000, Easing.EasingOption.Linear);
        mLineChar.animateX(1000, Easing.EasingOption.Linear);
        mLineChar.getLegend().setEnabled(false);

    }

    /**
     * 数据显示
     *
     * @param fangke 访客
     * @param liulan 流览
     */
    private void setData(ArrayList<Entry> fangke, ArrayList<Entry> liulan) {

        //一、访客
        this.fangke = new LineDataSet(fangke, "访客人数");

        this.fangke.setColor(ContextCompat.getColor(getActivity().getApplicationContext(),R.color.theme_color));
        this.fangke.setCircleColor(ContextCompat.getColor(getActivity().getApplicationContext(),R.color.theme_color));
        this.fangke.setLineWidth(1f);
        this.fangke.setCircleRadius(3f);
        this.fangke.setDrawCircleHole(false);

        this.fangke.setDrawCircles(true);
        this.fangke.setValueTextSize(9f);
        //显示表格填充颜色
        this.fangke.setDrawFilled(true);
        this.fangke.setDrawValues(false);

        // set the line to be drawn like this "- - - - - -"
        this.fangke.setFormLineWidth(1f);
        this.fangke.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        this.fangke.setFormSize(15f);

        //点击后高亮显示
        this.fangke.setHighlightEnabled(true);
        this.fangke.setHighLightColor(ContextCompat.getColor(getActivity().getApplicationContext(),R.color.theme_color));

        //二、流览
        this.liulan = new LineDataSet(liulan, "浏览量");

        this.liulan.setColor(Color.RED);
        this.liulan.setCircleColor(Color.RED);
        this.liulan.setLineWidth(1f);
        this.liulan.setCircleRadius(3f);
        this.liulan.setDrawCircles(true);
        this.liulan.setDrawCircleHole(false);
        this.liulan.setValueTextSize(9f);
        this.liulan.setDrawValues(false);
        this.liulan.setDrawFilled(true);
        // set the line to be drawn like this "- - - - - -"
        this.liulan.setFormLineWidth(1f);
        this.liulan.setHighlightEnabled(true);

        this.liulan.setHighLightColor(Color.RED);

        this.liulan.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        this.liulan.setFormSize(15f);
        // Drawable fills need API 18, so older devices get a flat black fill; only the visitor set
        // receives this fill, and the view set keeps the library's default fill colour.
        if (Utils.getSDKInt() >= 18) {
            //API 18及以上用drawable填充
            Drawable drawable = ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.bg_fangke_shape);
            this.fangke.setFillDrawable(drawable);
        } else {
            this.fangke.setFillColor(Color.BLACK);
        }


        // liulan is added first, giving it data set index 0 and fangke index 1; onValueSelected
        // relies on this order to pick which header text to fill.
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(this.liulan);
        sets.add(this.fangke);

        // create a data object with the datasets
        LineData data = new LineData(sets);
        // set data
        mLineChar.setData(data);
    }

    /**
     * Writes the tapped point's date and value into the header: index 0 (views) fills the view
     * count and shows dashes for visitors, index 1 does the reverse. y is cast to int, so a value
     * of 12.0 shows as 12.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // xValues belongs to the latest chart response, so its positions line up with the x of the
        // current entries.
        ivData.setText(xValues.get((int) e.getX()));

        if (h.getDataSetIndex() == 0) {
            ivFangke.setText("●访客人数--");
            ivLiulan.setText("●浏览次数" + (int) e.getY());
        } else if (h.getDataSetIndex() == 1) {
            ivFangke.setText("●访客人数" + (int) e.getY());
            ivLiulan.setText("●浏览次数--");
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Each check of the 7 or 30 day button sends a new chart request; any other id does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        switch (i) {
            case R.id.rb_qiri:
                initLineChartData(7);
                break;
            case R.id.rb_sanshiri:
                initLineChartData(30);
                break;
        }
    }
}
