/*
 * Shows a fixed list of banks and hands the tapped bank's name back to the caller. onCreate binds
 * the list, disables pull-to-refresh, fills hashMap via initBankIcons, splits it into one-entry
 * maps in bank_list and gives that list to ChooseBankAdapter. onItemClick returns the name at the
 * tapped row under result code 110. hashMap stays null until initBankIcons runs.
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
import com.prirenix.it.app.adapter.ChooseBankAdapter;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseBankActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@Bind(R.id.refresh_list_view)
	StormRefreshListView mRefreshListView;
	private StormRefreshLayout stormRefreshLayout;
	private ChooseBankAdapter adapter;
	private TextView titleView;
	private LinkedHashMap<String, Integer> hashMap;
	/**
	 * Each row is a one-entry map, so row position i holds exactly one bank, in the order it was
	 * inserted in initBankIcons.
	 */
	private List<LinkedHashMap<String, Integer>> bank_list = new ArrayList<>();

	@Override
	protected View initView() {
		return getLayoutInflater().inflate(R.layout.activity_choose_bank, null);
	}

	@Override
	protected void initRecourse() {
		ImageView return_bt = (ImageView) findViewById(R.id.return_bt);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("开户银行");
		return_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back closes through AppManager and returns false, since handled is only set for other
		// keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so an uncaught exception on any thread, even during the setup below, reaches
		// the app's handler.
		Thread.setDefaultUncaughtExceptionHandler(AppException
				.getAppExceptionHandler(((OverallsituationApplication) getApplication())
						.getCordovaPreferences()));
		AppManager.getAppManager().addActivity(this);
		// mRefreshListView is null until this bind, so it must come before the listener call
		// below.
		ButterKnife.bind(this);

		stormRefreshLayout = (StormRefreshLayout) findViewById(R.id.refresh_view);
		// Both pull directions are off; the list is built once here and never reloaded.
		stormRefreshLayout.setIspullup(false);
		stormRefreshLayout.setIspulldown(false);
		stormRefreshLayout.setOnRefreshListener(new DemoListener(this));
		mRefreshListView.setOnItemClickListener(this);

		Gson gson = new Gson();
		String string = AreaUtil.getAreaCity();
		AreaAllJson areaAllJson = gson.fromJson(string, AreaAllJson.class);

		initBankIcons();
		// Insertion order is kept, so the 18 rows follow the puts in initBankIcons.
		for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
			System.out.println("key= " + entry.getKey() + " and value= "
					+ entry.getValue());
			LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
			map.put(entry.getKey(), entry.getValue());
			bank_list.add(map);
		}
		adapter = new ChooseBankAdapter(ChooseBankActivity.this, bank_list);
		mRefreshListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears mRefreshListView through the generated binder.
		ButterKnife.unbind(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Row i indexes bank_list directly because the adapter holds that same list in the same
		// order.
		LinkedHashMap<String,Integer> bank = bank_list.get(i);
		Set<Map.Entry<String, Integer>> entrySet = bank.entrySet();
		Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
		// Each row map holds exactly one entry, so next() yields that row's bank name.
		String key = iterator.next().getKey();
		// The extra goes on the intent that launched this activity, and that intent is returned
		// with result code 110.
		setResult(110,getIntent().putExtra("bankName",key+""));
		AppManager.getAppManager().finishActivity();
	}

	private void initBankIcons() {
		// A repeated name would replace its icon but keep its first position.
		hashMap = new LinkedHashMap();
		hashMap.put("工商银行", R.drawable.icon_bank_gongshang);
		hashMap.put("建设银行", R.drawable.icon_bank_jianshe);
		hashMap.put("交通银行", R.drawable.icon_bank_jiaotong);
		hashMap.put("农业银行", R.drawable.icon_bank_longye);
		hashMap.put("招商银行", R.drawable.icon_bank_zhaoshang);
		hashMap.put("中国银行", R.drawable.icon_bank_zhongguo);
		hashMap.put("邮储银行", R.drawable.icon_bank_youzheng);
		hashMap.put("平安银行", R.drawable.icon_bank_pingan);
		hashMap.put("中信银行", R.drawable.icon_bank_zhongxing);
		hashMap.put("民生银行", R.drawable.icon_bank_mingsheng);
		hashMap.put("兴业银行", R.drawable.icon_bank_xingye);
		hashMap.put("光大银行", R.drawable.icon_bank_guang_da);
		hashMap.put("华夏银行", R.drawable.icon_bank_huaxia);
		hashMap.put("上海银行", R.drawable.icon_bank_shanghai);
		hashMap.put("北京银行", R.drawable.icon_bank_beijin);
		hashMap.put("上海浦发银行", R.drawable.icon_bank_pufa);
		hashMap.put("深圳发展银行", R.drawable.icon_bank_shenzheng);
		hashMap.put("广东发展银行", R.drawable.icon_bank_guangdongfazhan);
	}

	/**
	 * Starts from the no-bank icon and checks every entry, keeping the icon of the last-inserted
	 * name that contains bankName; if bankName occurs in two names, the later one wins, and with
	 * no match the no-bank icon is returned.
	 */
	private Integer getLikeByMap(String bankName) {
		Integer integer = R.drawable.icon_bank_nobank;
		for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
			if (entry.getKey().indexOf(bankName) != -1) {
				integer = entry.getValue();
			}
		}
		return integer;
	}
}
