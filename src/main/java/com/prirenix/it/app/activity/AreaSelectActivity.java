/*
 * Lets the user pick a city in two steps using a single list. onCreate parses area JSON from
 * AreaUtil into newList and shows it. The first tap swaps in that area's cities, and the second
 * tap returns the chosen city name with result code 108 and closes the screen. CityLevel records
 * which step the list is on and drives onItemClick. Pull refresh is disabled in both directions,
 * so the list is used only for selection.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.prirenix.it.app.adapter.AreaAdapter;
import com.prirenix.it.app.adapter.AreaAdapter2;
import com.prirenix.it.app.adapter.AreaAdapter3;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AreaUtil;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.AreaAllJson;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.DemoListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.prirenix.it.app.view.storm.refresh.StormRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.refresh_list_view)
    StormRefreshListView mRefreshListView;

    private AreaAdapter adapter;
    private AreaAdapter2 adapter2;
    private AreaAdapter3 adapter3;
    private TextView titleView;
    private StormRefreshLayout stormRefreshLayout;
    /**
     * Holds 0 while areas are shown, 1 while a city list is shown, and 2 once a city has been
     * returned. At 2, further taps do nothing.
     */
    private int CityLevel = 0;//城市等级
    private List<AreaAllJson.DataBean> newList = new ArrayList<>();
    /**
     * Holds the cities of the area tapped at level 0. Positions tapped at level 1 index into this
     * list.
     */
    private List<AreaAllJson.DataBean.CityBean> cityBean = new ArrayList<>();
    private List<String> cityname = new ArrayList<>();

    @Override
    protected void initRecourse() {
        ImageView return_bt = (ImageView) findViewById(R.id.return_bt);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("开户城市");
        return_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.activity_area_select, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全局异常捕获器
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(
                ((OverallsituationApplication) getApplication()).getCordovaPreferences()));
        AppManager.getAppManager().addActivity(this);
        // Binding must happen before mRefreshListView is used below, because the field stays null
        // until then.
        ButterKnife.bind(this);

        stormRefreshLayout = (StormRefreshLayout) this.findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(this));

        mRefreshListView.setOnItemClickListener(this);

        // Copies each parsed entry into newList. A null data list would throw here and stop the
        // screen from starting.
        AreaAllJson areaJson = new Gson().fromJson(AreaUtil.getAreaCity(), AreaAllJson.class);
        for (int i = 0; i < areaJson.getData().size(); i++) {
            newList.add(areaJson.getData().get(i));
        }

        adapter = new AreaAdapter(AreaSelectActivity.this, newList);
        mRefreshListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CityLevel == 0) {
            CityLevel = 1;
            // The position maps directly into newList, because the first adapter was built from
            // it.
            cityBean = newList.get(position).getCity();
            adapter2 = new AreaAdapter2(AreaSelectActivity.this, cityBean);
            mRefreshListView.setAdapter(adapter2);
        } else if (CityLevel == 1) {
            CityLevel = 2;
            // Reuses the caller's intent as the result data, with the city name stored under
            // cityName.
            setResult(108, getIntent().putExtra("cityName", "" + cityBean.get(position).getName()));
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, even while a city list is shown,
        // instead of returning to the area list. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //关闭当前页面
            AppManager.getAppManager().finishActivity();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound list view field once the activity is destroyed.
        ButterKnife.unbind(this);
    }
}
