/*
 * Runs the app's main screen: a bottom bar of up to four tab fragments sharing one container, plus
 * a title bar whose title, logo, menu icon and news link change with the tab. onCreate wires the
 * title bar, builds the tabs through initTabView, caches shop data, signs the user in to the
 * messaging service when checklogin_status(false) passes, starts location, checks for an update
 * and may forward a pushed URL. Tab changes arrive from onTabClicked, from EventBusBean events in
 * onEvent, or from the handler. Each one hides fragments[currentTabIndex], shows fragments[index]
 * and moves the highlight. The fragments array holds two entries when initTabView finds no valid
 * login, until a RELOAD_DATA event rebuilds it with four.
 */
package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dialog.APPUpdateDialog;
import com.prirenix.it.app.frament.MainCustomerManageFragment;
import com.prirenix.it.app.frament.MainHomeFragment;
import com.prirenix.it.app.frament.MainMyFragment;
import com.prirenix.it.app.frament.NewMainInfomationFragment;
import com.prirenix.it.app.map.AMap;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.CustomDialog;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.cordova.CordovaPreferences;

public class MainActivity extends BaseActivity {

	/**
	 * Tag passed to LogManager for this activity's log lines.
	 */
	private String TAG = "MainActivity";

	/**
	 * Static and assigned in onCreate, so it holds the most recently created instance of this
	 * activity.
	 */
	public static Context context;
	private CordovaPreferences cordovaPreferences;
	private MainHomeFragment homeFragment;
	private NewMainInfomationFragment mainInfomationFragment;
	private MainCustomerManageFragment customerManageFragment;
	private MainMyFragment mainMyFragment;

	/**
	 * Indexed by tab number: 0 home, 1 information, 2 client, 3 my. It has length 2 or 4, so
	 * indexes 2 and 3 are only used after checklogin_status(true) has passed.
	 */
	private Fragment[] fragments;
	/**
	 * Always four entries, in the same tab order as fragments, whatever the length of fragments.
	 */
	private ImageView[] imagebuttons;
	private TextView[] textviews;
	/**
	 * Tab currently shown. index is the target chosen before a switch and is copied here once the
	 * switch is done.
	 */
	private int currentTabIndex = 0;
	private int index = 0;
	View head_loyout;
	private String userid;
	private String shopUUid;
	/**
	 * Set from CODE_MAIN_RIGHT event data. A value of 1 keeps the menu icon on the information
	 * tab, and 2 swaps it for the memo popup menu.
	 */
	private int zixunIndex = 1;
	private int YWMessageCount = 0;
	private TextView title;
	/**
	 * Reloaded by every checklogin_status call. It is dereferenced only after that call has
	 * returned true, so it is non-null there.
	 */
	private User user;
	private ImageView logo;
	private ImageView msg_tip;
	private TextView  myNews;
	private ImageView menu_icon;

	// Switches back to the home tab; posted so it runs after the current event is handled
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			index = 0;
			showMenuIcon();
			title.setText(getResources().getString(com.just.library.R.string.app_name));
			// Performs the same hide/add/show switch as onTabClicked. commitAllowingStateLoss does
			// not throw if the activity state was already saved before the posted message runs.
			if (currentTabIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commitAllowingStateLoss();
			}
			// When currentTabIndex equals index, both calls hit the same view: it is cleared and
			// then selected again, so it ends up highlighted.
			imagebuttons[currentTabIndex].setSelected(false);
			imagebuttons[index].setSelected(true);
			textviews[currentTabIndex].setTextColor(0xFF999999);
			textviews[index].setTextColor(Color.parseColor("#34b3e9"));
			imagebuttons[currentTabIndex].setSelected(false);
			imagebuttons[index].setSelected(true);
			currentTabIndex = index;
		}
	};

	@Override
	protected View initView() {
		// The layout is inflated with no parent, so its root's layout parameters are not applied
		// against a container here.
		return ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_main_2, null);
	}

	@Override
	protected void initRecourse() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
		// Replaces the process-wide uncaught exception handler on each creation of this activity.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
		AppManager.getAppManager().addActivity(this);

		context = this;

		// The extra defaults to 1, so this notice appears only when the sender explicitly put 0.
		// Both buttons simply dismiss it.
		if (getIntent().getIntExtra("pushed", 1) == 0) {
			CustomDialog dialog = new CustomDialog(this, R.style.main_dialog, R.layout.customdialog_3);
			dialog.show();
			dialog.setData("\u60a8\u7684\u8d26\u53f7\u5df2\u7ecf\u5728\u5176\u4ed6\u8bbe\u5907\u4e0a\u767b\u5f55,\u5982\u975e\u672c\u4eba\u64cd\u4f5c\u8bf7\u5c3d\u5feb\u66f4\u6539\u5bc6\u7801!");
			dialog.setOnDialogSelected(new CustomDialog.OnDialogSelected() {
				@Override
				public void onDialogClick(CustomDialog dialog, View view) {
					switch (view.getId()) {
						case R.id.cancel_btn:
							dialog.dismiss();
							break;
						case R.id.confirm_btn:
							dialog.dismiss();
							break;
						default:
							break;
					}
				}
			});
		}

		title = (TextView) findViewById(R.id.title_tv);
		head_loyout = findViewById(R.id.head_loyout);
		title.setText(getResources().getString(com.just.library.R.string.app_name));
		logo = (ImageView) findViewById(R.id.return_bt);
		logo.setBackgroundResource(R.drawable.ic_home_eyes);

		myNews = (TextView)findViewById(R.id.myNews);
		// These values are read once here and captured by the click listener below, so config
		// changes made later are not seen by the link until the activity is recreated.
		String url = BaofengConfig.getInstance(this).getURL("information_url_my_news");
		String mobile = BaofengConfig.getInstance(this).getValue("userMobile");
		String version = AppUtils.getVersionName(this);
		myNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(getApplicationContext(), RemoteActivity.class);
				// The query is always appended with "?", giving base?mobile=M&version=V.
				it.putExtra("url", url + "?mobile=" + mobile+"&version="+version);
				// NEW_TASK is required because the start goes through the application context,
				// which is not an activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(it);
			}
		});
		// INVISIBLE rather than GONE keeps the link's space in the title bar. Every tab in
		// onTabClicked leaves it this way.
		myNews.setVisibility(View.INVISIBLE);
		msg_tip = (ImageView) findViewById(R.id.msg_tip);
		menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With skip true, a failed check has already opened the login or info screen, so
				// the message screen opens only for a fully valid login. The analytics code sent
				// depends on the tab currently shown.
				if (checklogin_status(true)) {
					switch (currentTabIndex) {
						case 0:
							BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "44", "", "");
							break;
						case 1:
							BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "45", "", "");
							break;
						case 2:
							BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "46", "", "");
							break;
						case 3:
							BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "47", "", "");
							break;
					}
					Intent it = new Intent(MainActivity.this, MainMessageActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);

				}
			}
		});

		// Must run after head_loyout is looked up, because initTabView sets its visibility.
		initTabView();

		// Shop data is cached only when a shop_uuid is stored.
		if (!EmptyUtils.checkEmpty(BaofengConfig.getInstance(this).getValue("shop_uuid"))) {
			AppServerCalls.getAppServerCalls(this).CacheData(BaofengConfig.getInstance(this).getValue("shop_uuid"));
		}

		// A passing check also loads the user field, so user.getUserId() is safe to call here.
		if (checklogin_status(false)) {
			OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
			OpenIMManager.getInstance(OverallsituationApplication.getInstance()).getYWMessageCount();
			BaofengConfig.getInstance(this).initTip(msg_tip);
		}

		AMap.getInstance(getApplicationContext()).start();


		checkUpdate();

		// Prefixing "" turns a missing extra into the string "null", so equals never sees a null
		// receiver.
		if( (""+this.getIntent().getStringExtra("from")).equals("PushReceiver") ){
			String url1 = this.getIntent().getStringExtra("url");
			// A pushed URL is forwarded only when it is non-empty and isAppUrl accepts it.
			if( !EmptyUtils.checkEmpty(url1) && BaofengConfig.getInstance(this).isAppUrl(url1) ){
				String userid = BaofengConfig.getInstance(this).getValue("userid");
				String shopUUid = BaseUtils.getValue(this, "shop_uuid");
				Intent it = new Intent();
				// With no stored userid, the user goes to login, and the from and url extras are
				// passed along with them.
				if( TextUtils.isEmpty(userid) ){
					if( (""+this.getIntent().getStringExtra("from")).equals("PushReceiver") ){
						it.putExtra("from", "PushReceiver");
						it.putExtra("url", ""+this.getIntent().getStringExtra("url"));
					}
					it.setClass(MainActivity.this, LoginActivity.class);
					startActivity(it);
				}else{
					// Example: "a?b=1" becomes "a?b=1&mobile=M&shopUuid=S", while "a" becomes
					// "a?mobile=M&shopUuid=S". Here mobile comes from the config read above and
					// shopUUid from BaseUtils.
					if( url1.contains("?") ){
						url1 = url1 + "&mobile="+mobile+"&shopUuid="+shopUUid;
					}else{
						url1 = url1 + "?mobile="+mobile+"&shopUuid="+shopUUid;
					}
					it.setClass(MainActivity.this, RemoteActivity.class);
					it.putExtra("url",url1);
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Returns true only when a logged-in user exists, its info state is "true", and shop_uuid is
	 * non-empty. With no user or an empty shop, it opens login. With any other info state, it
	 * stores the userid, signs in to messaging and opens the info screen. With skip false, nothing
	 * is opened and only the result is returned.
	 */
	private boolean checklogin_status(boolean skip)
	{
		user = OverallsituationApplication.getDosession().getUserDao().getLoginedUser();
		// This local copy hides the shopUUid field, and the check reads config, not BaseUtils.
		String shopUUid = BaofengConfig.getInstance(this).getValue("shop_uuid");
		boolean checked = true;
		if (user != null)
		{
			if ("true".equals(user.getInfoState()))
			{
				if (EmptyUtils.checkEmpty(shopUUid))
				{
					if (skip)
						toLoginActivity();
					checked = false;
				}
			}
			else
			{
				BaofengConfig.getInstance(this).put("userid", user.getUserId());
				OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
				if (skip)
					toUserInfo();
				checked = false;
			}
		}
		else
		{
			if (skip)
				toLoginActivity();
			checked = false;
		}
		return checked;
	}

	public void toUserInfo()
	{
		Intent it = new Intent();
		it.setClass(this, InfoIdentificationActivity.class);
		startActivity(it);
	}

	protected void toLoginActivity()
	{
		// All stored users are deleted before login opens, so the next checklogin_status call
		// starts from the login state.
		OverallsituationApplication.getDosession().getUserDao().deleteAll();
		Intent it = new Intent();
		it.setClass(this, LoginActivity.class);
		startActivity(it);
	}

	public void initTabView() {

		// Tabs restored after a recreation are dropped, as the tabs are built anew below.
		FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.fragment_container) restored.remove(f);
		}
		// commitNow runs the removals at once, before the new fragments are added below.
		restored.commitNow();
		head_loyout.setVisibility(View.GONE);
		homeFragment = new MainHomeFragment();
		mainInfomationFragment = new NewMainInfomationFragment();
		// Registration is guarded because greenrobot EventBus rejects registering the same
		// subscriber twice.
		if (!EventBus.getDefault().isRegistered(mainInfomationFragment))
			EventBus.getDefault().register(mainInfomationFragment);

		if (!EventBus.getDefault().isRegistered(homeFragment))
			EventBus.getDefault().register(homeFragment);
		// For a valid login, all four tabs are added at once with only home visible. Otherwise
		// only home and information exist.
		if (checklogin_status(false))
		{
			mainMyFragment = new MainMyFragment();
			customerManageFragment = new MainCustomerManageFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeFragment)
					.add(R.id.fragment_container, mainInfomationFragment)
					.add(R.id.fragment_container, customerManageFragment)
					.add(R.id.fragment_container, mainMyFragment).hide(mainInfomationFragment)
					.hide(customerManageFragment).hide(mainMyFragment).show(homeFragment).commit();

			fragments = new Fragment[] { homeFragment, mainInfomationFragment, customerManageFragment, mainMyFragment };
		}
		else
		{
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeFragment)
					.add(R.id.fragment_container, mainInfomationFragment).hide(mainInfomationFragment)
					.show(homeFragment).commit();

			fragments = new Fragment[] { homeFragment, mainInfomationFragment };
		}

		imagebuttons = new ImageView[4];
		imagebuttons[0] = (ImageView) findViewById(R.id.ib_rel_home);
		imagebuttons[1] = (ImageView) findViewById(R.id.ib_rel_information);
		imagebuttons[2] = (ImageView) findViewById(R.id.ib_rel_client);
		imagebuttons[3] = (ImageView) findViewById(R.id.ib_rel_my);

		textviews = new TextView[4];
		textviews[0] = (TextView) findViewById(R.id.tv_rel_home);
		textviews[1] = (TextView) findViewById(R.id.tv_rel_information);
		textviews[2] = (TextView) findViewById(R.id.tv_rel_client);
		textviews[3] = (TextView) findViewById(R.id.tv_rel_my);


		// On a fresh creation, index is 0, so the home tab starts highlighted.
		imagebuttons[index].setSelected(true);
		textviews[index].setTextColor(Color.parseColor("#34b3e9"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the launcher home screen instead of finishing this activity. Returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Takes the clicked tab view. Each case sets index and the title bar state. The client and my
	 * cases return early when checklogin_status(true) fails, after it has already redirected the
	 * user.
	 */
	@SuppressLint("NewApi")
	public void onTabClicked(View view) {

		BaofengConfig.getInstance(this).getValue("userMobile");
		switch (view.getId()) {
			case R.id.rel_home:
				BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "58", "", "");
				index = 0;
				showMenuIcon();
				title.setText(getResources().getString(com.just.library.R.string.app_name));
				head_loyout.setVisibility(View.GONE);
				logo.setVisibility(View.VISIBLE);
				myNews.setVisibility(View.INVISIBLE);
				break;
			case R.id.rel_client:
				if (checklogin_status(true))
				{
					BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "60", "", "");
					index = 2;
					showMenuIcon();
					title.setText(getResources().getString(R.string.menu_client));
					logo.setVisibility(View.INVISIBLE);
					myNews.setVisibility(View.INVISIBLE);
					head_loyout.setVisibility(View.VISIBLE);
					if (customerManageFragment != null)
					{
					}
				}
				else
					return;
				break;
			case R.id.rel_my:
				if (checklogin_status(true))
				{
					BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "61", "", "");
					showMenuIcon();
					logo.setVisibility(View.INVISIBLE);
					myNews.setVisibility(View.INVISIBLE);
					head_loyout.setVisibility(View.GONE);
					title.setText(getResources().getString(R.string.menu_my));
					index = 3;
					break;
				}
				else
				{
					return;
				}
			case R.id.rel_information:
				BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "59", "", "");
				index = 1;
				title.setText(getResources().getString(R.string.menu_information));
				logo.setVisibility(View.INVISIBLE);
				myNews.setVisibility(View.INVISIBLE);
				head_loyout.setVisibility(View.VISIBLE);
				// Whether the menu icon or the memo popup appears on this tab depends on the last
				// CODE_MAIN_RIGHT value.
				if( zixunIndex == 1 ) {
					showMenuIcon();
				}else{
					hideMenuIcon();
				}
				break;
		}
		if(	( index == 2 || index == 3 ) && !checklogin_status(true)   ){

		}else {
			// The target is added if it is not yet in the container, which happens to fragments
			// replaced by the RELOAD events. Example, going from 0 to 3: home is hidden, my is
			// shown, tab 3 is highlighted, and currentTabIndex becomes 3.
			if (currentTabIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commit();
			}
			imagebuttons[currentTabIndex].setSelected(false);
			imagebuttons[index].setSelected(true);
			textviews[currentTabIndex].setTextColor(0xFF999999);
			textviews[index].setTextColor(Color.parseColor("#34b3e9"));
			imagebuttons[currentTabIndex].setSelected(false);
			imagebuttons[index].setSelected(true);
			currentTabIndex = index;
		}
	}

	/**
	 * Shows the message icon and hides the memo view, which shares the title bar with it.
	 */
	public void showMenuIcon(){
		menu_icon.setVisibility(View.VISIBLE);
		ImageView memo = (ImageView) findViewById(R.id.memo);
		memo.setVisibility(View.GONE);
	}

	/**
	 * Hides the message icon and attaches a one-entry share popup menu to the memo view.
	 */
	public void hideMenuIcon(){
		menu_icon.setVisibility(View.GONE);
		ImageView memo = (ImageView) findViewById(R.id.memo);
		BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share}, memo);
	}

	/**
	 * Receives EventBusBean events and dispatches on eventType. Some cases reuse the tab switch
	 * from onTabClicked.
	 */
	public void onEvent(EventBusBean mEvent) {
		switch (mEvent.eventType) {
			// Type 10 only refreshes the message tip icon.
			case 10:
				BaofengConfig.getInstance(this).initTip(msg_tip);
				break;
			// Type 20 switches to the my tab behind the login check. Unlike the tap path, it
			// leaves head_loyout visible.
			case 20:
				if (checklogin_status(true))
				{
					BehaviorCollectionUtil.getInstance(MainActivity.this).doCollectionMain("1", "61", "", "");
					showMenuIcon();
					logo.setVisibility(View.INVISIBLE);
					myNews.setVisibility(View.INVISIBLE);
					head_loyout.setVisibility(View.VISIBLE);
					title.setText(getResources().getString(R.string.menu_my));
					index = 3;
					if (currentTabIndex != index)
					{
						FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
						trx.hide(fragments[currentTabIndex]);
						if (!fragments[index].isAdded())
						{
							trx.add(R.id.fragment_container, fragments[index]);
						}
						trx.show(fragments[index]).commit();
					}
					imagebuttons[currentTabIndex].setSelected(false);
					imagebuttons[index].setSelected(true);
					textviews[currentTabIndex].setTextColor(0xFF999999);
					textviews[index].setTextColor(Color.parseColor("#34b3e9"));
					imagebuttons[currentTabIndex].setSelected(false);
					imagebuttons[index].setSelected(true);
					currentTabIndex = index;
				}
				break;
			case EventCode.CODE_MAIN:
				// Tab switching is deferred to the handler, so it runs in a later turn of the main
				// message loop.
				handler.sendEmptyMessage(0);
				break;
			case EventCode.RELOAD_DATA:
				LogManager.v(TAG,"登录后刷新MainActivity");
				// After a login, this repeats the start-up steps: caching shop data and signing in
				// to messaging.
				if (!EmptyUtils.checkEmpty(BaofengConfig.getInstance(this).getValue("shop_uuid")))
				{
					AppServerCalls.getAppServerCalls(this).CacheData(BaofengConfig.getInstance(this).getValue("shop_uuid"));
				}
				if (checklogin_status(false))
				{
					OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
					OpenIMManager.getInstance(OverallsituationApplication.getInstance()).getYWMessageCount();
					BaofengConfig.getInstance(this).initTip(msg_tip);
				}
				// A new instance for a shown client or my tab is added here. The isAdded check in
				// the tab switch adds each other one the first time it is shown.
				FragmentTransaction loginTrx = getSupportFragmentManager().beginTransaction();
				if (mainMyFragment != null && mainMyFragment.isAdded())
					loginTrx.remove(mainMyFragment);
				if (customerManageFragment != null && customerManageFragment.isAdded())
					loginTrx.remove(customerManageFragment);
				mainMyFragment = new MainMyFragment();
				customerManageFragment = new MainCustomerManageFragment();
				// From this point the array always has four entries, so tabs 2 and 3 are valid
				// indexes even if the activity started logged out.
				fragments = new Fragment[] { homeFragment, mainInfomationFragment, customerManageFragment, mainMyFragment };
				if (currentTabIndex == 2 || currentTabIndex == 3)
					loginTrx.add(R.id.fragment_container, fragments[currentTabIndex]);
				loginTrx.commitAllowingStateLoss();
				break;
			case EventCode.RELOAD_ZIXUN:
					LogManager.v(TAG,"\u5237\u65b0\u54a8\u8fc5");
					// Unless the information tab is shown, the replacement is added to the
					// container on its first show, through the same isAdded check.
					if (EventBus.getDefault().isRegistered(mainInfomationFragment))
						EventBus.getDefault().unregister(mainInfomationFragment);
					FragmentTransaction infoTrx = getSupportFragmentManager().beginTransaction();
					if (mainInfomationFragment.isAdded())
						infoTrx.remove(mainInfomationFragment);
					mainInfomationFragment = new NewMainInfomationFragment();
					if (!EventBus.getDefault().isRegistered(mainInfomationFragment))
						EventBus.getDefault().register(mainInfomationFragment);
					fragments = new Fragment[] { homeFragment, mainInfomationFragment, customerManageFragment, mainMyFragment };
					if (currentTabIndex == 1)
						infoTrx.add(R.id.fragment_container, mainInfomationFragment);
					infoTrx.commitAllowingStateLoss();
					break;
			case EventCode.CODE_MAIN_RIGHT:
				// The cast requires mEvent.data to hold an Integer. Values other than 1 and 2 are
				// stored but leave the icons unchanged.
				zixunIndex = (int)mEvent.data;
				if( zixunIndex == 2 ){
					hideMenuIcon();
				}else if( zixunIndex == 1 ){
					showMenuIcon();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters this activity from the default EventBus when it is destroyed.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Sends the running version to the version URL and shows an update dialog when the server
	 * replies with a different version.
	 */
	public void checkUpdate() {
		final String url = BaofengConfig.getInstance(this).getURL("app_url_version_cur");
		HashMap<String, String> maps = new HashMap<>();
		// A "-debug" suffix is stripped so debug builds compare like release ones. Example:
		// "2.3.1-debug" is sent as "2.3.1".
		final String oldversion = AppUtils.getVersionName(getApplicationContext()).replace("-debug", "");
		maps.put("version",oldversion );
		Log.v("checkUpdate:",oldversion+"**"+url);
		RequestManager.a().a(this, url, maps, false, new RxjavaResponseListener() {
			@Override
			public void ResponseCallBalck(String jsonObject) {
				try{
					JSONObject result = JSONObject.parseObject(jsonObject);
					Log.v("checkUpdate_response:",result.toString());
					String version = result.getString("version");
					// Any string mismatch triggers the dialog, whether the server version is older
					// or newer. The download URL is stored in config before the dialog shows.
					if (!oldversion.equals(version)) {
						BaofengConfig.getInstance(MainActivity.this).put("app_url_download_app_url",result.getString("url"));
						APPUpdateDialog appUpdateDialog = new APPUpdateDialog(MainActivity.this);
						String description = result.getString("description");
						appUpdateDialog.setDescription(description);
						appUpdateDialog.setUrl(result.getString("url"));
						appUpdateDialog.setVersion(result.getString("version"));
						appUpdateDialog.show();
					}
				}catch(Exception ex){
					// Parse errors and missing fields are only logged, so a bad reply never shows
					// the dialog.
					LogManager.e(TAG, BaseUtils.getStackTrace(ex));
				}
			}

			@Override
			public void ResponseErorr(@NonNull Throwable e) {

			}

			@Override
			public void ResponseComplete() {

			}

			@Override
			public void BreakRequest() {

			}
		});
	}

}
