/*
 * Splash screen that starts the app. It asks for missing runtime permissions, picks a push service
 * by device manufacturer and refreshes banner data. It then either forwards at once or shows a
 * boot advert with a skippable three-second countdown before forwarding. initLogin decides where
 * to forward, choosing the guide screen or MainActivity from the IsFirst preference and the stored
 * logged-in user. The countdown runs on the shared handler: runnable_keeptime posts message 2
 * every second and handleMessage decrements keeptime until zero. Huawei push setup is a callback
 * chain that starts with client.connect and continues from onConnected through the same handler.
 */
package com.prirenix.it.app.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;
import com.huawei.hms.support.api.push.TokenResult;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.ACache;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.bean.Banner;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.BannerDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.reciever.UserDevices;
import com.prirenix.it.app.util.CheckPermissionUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.RecycleBitmap;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meizu.cloud.pushsdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the skip-button click listener and HuaweiApiClient's connection and failure
 * callbacks, so the activity itself is passed to the client builder as both listeners.
 */
public class ThemeActivity extends FragmentActivity implements View.OnClickListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener{
	private String TAG= ThemeActivity.class.getSimpleName();

	private CordovaPreferences preferences;
	private ImageView imageView,initImageView;
	@Bind(R.id.tv_keeptime) Button tvKeeptime;
	/**
	 * Seconds left on the advert countdown. Starting at 3, three ticks of message 2 bring it to
	 * zero, and the third tick calls initLogin.
	 */
	private Integer keeptime = 3;

	/**
	 * Both DAOs are taken from the application session when the activity object is constructed,
	 * before onCreate runs.
	 */
	private BannerDao bannerDao = OverallsituationApplication.getDosession().getBannerDao();
	private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
	/**
	 * Loaded in onCreate only when the user table has rows. While it is null, initLogin goes
	 * straight to MainActivity.
	 */
	private User user;
	public static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
	public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";

	public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
	public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
	public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
	public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final int REQUEST_CODE_PERMISSIONS = 999;

	/**
	 * Message code sent by onConnected, so the token request starts from handleMessage on the
	 * handler's thread rather than inside the client callback.
	 */
	private final int HUWEIGETTOKENSUCCESS = 808;

	/**
	 * Created when the activity is constructed, so it runs on that thread's looper. The countdown
	 * and the Huawei token chain both use it, and onDestroy removes the countdown work from it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2:
					// 倒计时每秒减一，到零时进入下一页面
					keeptime = keeptime - 1;
					if (keeptime == 0) {
						tvKeeptime.setText(String.valueOf(keeptime) + "s跳过");
						initLogin();
						// This removal works because runnable_keeptime re-posts itself before this
						// message is dispatched. Without it, ticks would continue past zero after
						// initLogin, counting keeptime down to -1, -2 and so on.
						handler.removeCallbacks(runnable_keeptime);
						break;
					}
					tvKeeptime.setText(String.valueOf(keeptime) + "s跳过");
					break;
				case HUWEIGETTOKENSUCCESS:
					getTokenAsyn();
					break;
				default:
					break;
			}
		}
	};
	//小米推送id
	private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
	/**
	 * Passed with APP_ID to MiPushClient.registerPush in initXiaoMiPush.
	 */
	private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";
	//华为推送连接
	//华为错误解决界面的请求码
	private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
	/**
	 * Built only on Huawei devices in iniHuaweiPushConnetion. The token, status and message-switch
	 * methods all dereference it.
	 */
	private HuaweiApiClient client;
	String model = android.os.Build.MODEL; // 手机型号
	/**
	 * Read once per instance. onCreate matches this value to choose which push SDK to register.
	 */
	String carrier = android.os.Build.MANUFACTURER; // 手机制造商

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Translucent status bar
			Window window = getWindow();
			// The translucent flags are cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS is added so the
			// transparent bar colours take effect. The LAYOUT flags let the content draw behind
			// both bars.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			View decorView = window.getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
			window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
		}

		//Android 动态获取权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only permissions not yet granted are requested. REQUEST_CODE_PERMISSIONS ties the answer to
			// onRequestPermissionsResult.
			String[] neededPermissions = CheckPermissionUtils.getNeededPermission(this,
					new String[]{
							PERMISSION_GET_ACCOUNTS,
							PERMISSION_READ_PHONE_STATE,
							PERMISSION_CALL_PHONE,
							PERMISSION_CAMERA,
							PERMISSION_ACCESS_FINE_LOCATION,
							PERMISSION_ACCESS_COARSE_LOCATION,
							PERMISSION_READ_EXTERNAL_STORAGE,
							PERMISSION_WRITE_EXTERNAL_STORAGE
					});
			// When nothing is missing, no request is made and onRequestPermissionsResult is not
			// triggered from here.
			if (neededPermissions.length > 0) {
				requestPermissions(neededPermissions, REQUEST_CODE_PERMISSIONS);
			}
		}

		setContentView(R.layout.theme);
		// Binding must follow setContentView. tvKeeptime is null until this call and is used right
		// below.
		ButterKnife.bind(this);

		ImageLoaderManager.getInstance(this).initImageLoader();
		tvKeeptime.setOnClickListener(this);

		// 程序有多个任务实例时，把多余的任务关掉。
		if(!isTaskRoot()){
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			// Only a launcher MAIN intent that finds this activity outside the task root is
			// finished here. Any other intent still runs the whole splash.
			if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)){
				finish();
				return;
			}
		}
		ACache.get(this).getAsString("app_cache_first");
		String	cache_second = ACache.get(this).getAsString("app_cache_second");
		// This branch writes app_cache_second itself, so it runs when that entry is judged empty,
		// such as on first launch or after the cache is wiped. It then marks messages read and
		// drops any stored login.
		if(EmptyUtils.checkEmpty(cache_second)){
			LogManager.d(TAG,"cache_second:"+cache_second);
			ACache.get(this).put("app_cache_second","second");
			BaofengConfig.getInstance(this).put("YWMessageIsRead", "true");
			BaofengConfig.getInstance(this).put("MessageIsRead", "true");
			//如果缓存丢失 登录记录也得清空
			if(userDao.count()>0) userDao.deleteAll();
		}
		preferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
		//加载进入图片
		initImageView = (ImageView) findViewById(R.id.theme_image_init);
		imageView = (ImageView) findViewById(R.id.theme_image);

		Log.e(TAG,"手机的制造商"+carrier+"；  型号："+model);
		// Manufacturer names are matched as substrings in two casings. Huawei devices register
		// both HuaweiApiClient and the cloud channel, Xiaomi and Meizu register only their own
		// SDK, and every other maker gets the cloud channel.
		if(carrier.contains("HUAWEI")||carrier.contains("Huawei")){
			//华为推送
			iniHuaweiPushConnetion();
			//阿里云推送
			initCloudChannel(OverallsituationApplication.getInstance());
		}else if(carrier.contains("Xiaomi")||carrier.contains("XIAOMI")){
			//小米推送
			 initXiaoMiPush();
		}else if(carrier.contains("Meizu")||carrier.contains("MEIZU")){
			//魅族推送
			PushManager.register(OverallsituationApplication.getInstance(), "YOUR_MEIZU_APP_ID","YOUR_MEIZU_APP_KEY");
		}else{
			//阿里云推送
            initCloudChannel(OverallsituationApplication.getInstance());
		}

		// Loaded before the first-launch check, because initLogin reads user, and initLogin can
		// run immediately below.
		if(userDao.count()>0){
			user = userDao.getLoginedUser();
		}
		//获取基础信息，首页分类，首页轮播等（服务端接口）
		initDate();
		//判断app是否第一次安装
		if(SharedPreferencesOper.getString(getApplication(), "IsFirst").equals("")){
			initLogin();
		} else {
			//获取启动页接口
			getSyncTheme();
		}
	}

	/**
	 * An empty IsFirst leads to the guide screen, which also wipes stored users. Otherwise every
	 * branch ends in toMain. If the user's info state is the text "true" and checkEmpty does not
	 * accept shop_uuid, the stored deviceid is first registered for the user through UserDevices.
	 * With any other info state, only the userid is saved.
	 */
	public  void initLogin(){
		if(SharedPreferencesOper.getString(getApplication(), "IsFirst").equals("")){
			toGuideActivity();
		}else{
			String	shopuuid = BaofengConfig.getInstance(this).getValue("shop_uuid");
			LogManager.d(TAG,"shopuuid:"+ shopuuid);
			if(user != null){
					LogManager.d(TAG,"userid:"+user.getUserId());
					if("true".equals(user.getInfoState())){
						if(EmptyUtils.checkEmpty(shopuuid)){
							toMain();
						}else{
							String deviceid=BaofengConfig.getInstance(this).getValue("deviceid");
							BaofengConfig.getInstance(this).put("userid", user.getUserId());
							UserDevices.getInstance(getApplicationContext()).addUserDevice(user.getUserId(),deviceid,"ANDROID");
							toMain();
						}
					}else{
						BaofengConfig.getInstance(this).put("userid", user.getUserId());
						toMain();
					}

			}else
				toMain();
		}
	}

	//启动页广告图，通过 app_url_theme_get_bootadvert 获取
	public void getSyncTheme(){

		// Code 0 with non-empty data shows the advert and starts the countdown. A non-zero code,
		// empty data, unparsable JSON or a request error each fall through to initLogin instead.
		final String bootAdvertUrl = BaofengConfig.getInstance(this).getURL("app_url_theme_get_bootadvert");
				RequestManager.a().b(this, bootAdvertUrl, false, new RxjavaResponseListener() {
					@Override
					public void ResponseCallBalck(String result) {
						try {
							JSONObject	obj = new JSONObject(result);
							// A missing code or data key throws JSONException, which the catch
							// below also turns into initLogin.
							if(obj.getInt("code")==0){
								if(!TextUtils.isEmpty(obj.getString("data"))){
									// R.drawable.welcome serves as the loading image while the
									// advert downloads.
									ImageLoader.getInstance().displayImage(obj.getString("data"),imageView, ImageUtils.getImageLoaderOptionWithLoading(R.drawable.welcome));
									tvKeeptime.setVisibility(View.VISIBLE);
									// The first tick comes after 1000 ms. With keeptime at 3 the
									// button shows 2, 1 and 0, and the activity leaves on the
									// third tick, about three seconds after the image was
									// requested.
									handler.postDelayed(runnable_keeptime, 1000);
								}else{
									initLogin();
								}
							}else{
								initLogin();
							}
						} catch (JSONException e) {
							LogManager.e(TAG,BaseUtils.getStackTrace(e));
							initLogin();
						}
					}

					@Override
					public void ResponseErorr(@NonNull Throwable e) {
						initLogin();
					}

					@Override
					public void ResponseComplete() {

					}

					@Override
					public void BreakRequest() {

					}
				});
	}

	/**
	 * The from and url extras are copied only when the incoming from equals PushReceiver. The ""+
	 * prefix turns a missing extra into the text "null" instead of throwing, so a push intent
	 * without a url passes the text "null" on.
	 */
	public void toMain(){
		Intent intent= new Intent();
		intent.setClass(this, MainActivity.class);
		if((""+getIntent().getStringExtra("from")).equals("PushReceiver")){
			intent.putExtra("from","PushReceiver");
			intent.putExtra("url",""+getIntent().getStringExtra("url"));
		}
		startActivity(intent);
		// finish keeps the splash out of the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	// 验证身份信息
	public void toUserInfo(){
		// Uses the same push-extra forwarding as toMain, but opens InfoIdentificationActivity.
		Intent intent= new Intent();
		intent.setClass(this, InfoIdentificationActivity.class);
		if((""+getIntent().getStringExtra("from")).equals("PushReceiver")){
			intent.putExtra("from","PushReceiver");
			intent.putExtra("url",""+getIntent().getStringExtra("url"));
		}
		startActivity(intent);
		finish();
	}

	@Deprecated
	protected void toMainActivity(){
		Intent intent= new Intent();
		intent.setClass(this, NewMainActivity.class);
		startActivity(intent);
		finish();
	}
	protected void toLoginActivity(){
		// Stored users are cleared before LoginActivity opens, so the login screen starts without
		// a logged-in record.
		userDao.deleteAll();
		Intent intent= new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	protected void toGuideActivity(){
		// The guide path also empties the user table, matching the first-launch state in which no
		// login survives.
		userDao.deleteAll();
		Intent intent= new Intent();
		if((""+getIntent().getStringExtra("from")).equals("PushReceiver")){
			intent.putExtra("from","PushReceiver");
			intent.putExtra("url",""+getIntent().getStringExtra("url"));
		}
		intent.setClass(this, NoLoginActivity.class);

		startActivity(intent);
		finish();
	}
	public  void initDate(){
		// Offline, no request is sent and the banners already in the database stay unchanged.
		boolean networkStatus = NetworkUtils.isNetworkAvailable(this);
		if(networkStatus){
			initBanner();
		}
	}
	public void initBanner(){
		//首页中部广告位置(db数据)
		String  adsUrl= BaofengConfig.getInstance(getApplicationContext()).getURL("app_url_advert_get_adverts");
		// The adv value is re-serialised and parsed by Gson into Banner objects. A missing adv key
		// or bad JSON is only logged and changes nothing.
		AppServerCalls.getAppServerCalls(this).post(adsUrl,null,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogManager.v("Adv_response:", "" + response);

				try {
					Object adsObject = new JSONObject(response).get("adv");
					Gson gson = new Gson();
					List<Banner> list = gson.fromJson(
							adsObject.toString(), new TypeToken<List<Banner>>() {
							}.getType());
					// The table is replaced only when at least one banner came back, so an empty
					// or null list keeps the previous rows.
					if (null != list && list.size() > 0) {
						// Deleting before inserting makes the table mirror this reply instead of
						// growing with every launch.
						bannerDao.deleteAll();
						for(Banner banner : list){
							bannerDao.insert(banner);
						}
					}
				} catch (JSONException e) {
					LogManager.i(TAG, BaseUtils.getStackTrace(e));
				}

			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.i(TAG,BaseUtils.getStackTrace(error));
			}
		});
	}

	public void getTopProduct(String companyId){
		//统计请求
		String topProductUrl = BaofengConfig.getInstance(this).getURL("shop_statis_topProduct");
		LogManager.i(TAG,topProductUrl);
		RequestParams requestParams = new RequestParams();
		requestParams.put("companyId", companyId);
		LogManager.i(TAG, "companyId:" + companyId);
		AppServerCalls.getAppServerCalls(this).get(topProductUrl, requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.v(TAG, "" + response);
				try {
					if (0 == response.getInt("code")) {
						JSONObject data = response.getJSONObject("data");
						JSONArray contentArray = data.getJSONArray("topProductItemDtos");
						BaofengConfig.getInstance(ThemeActivity.this).put("statis_topProduct", contentArray.toString());
					}
				} catch (JSONException e) {
					LogManager.e(TAG, BaseUtils.getStackTrace(e));
				}
			}
		});
	}
	public void getTopNews(){
		// Follows the getTopProduct pattern without parameters, caching topNewsItemDtos under
		// statis_topNews.
		String topNewsUrl = BaofengConfig.getInstance(this).getURL("shop_statis_topNews");
		LogManager.i(TAG,topNewsUrl);
		AppServerCalls.getAppServerCalls(this).get(topNewsUrl, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogManager.d(TAG, response.toString());
				try {
					if (0 == response.getInt("code")) {
						JSONObject data = response.getJSONObject("data");
						JSONArray contentArray = data.getJSONArray("topNewsItemDtos");
						BaofengConfig.getInstance(ThemeActivity.this).put("statis_topNews", contentArray.toString());
					}
				} catch (JSONException e) {
					LogManager.e(TAG, BaseUtils.getStackTrace(e));
				}
			}
		});
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Both the runnable and any queued tick message are removed, so no countdown step touches
		// tvKeeptime or calls initLogin after destruction.
		handler.removeCallbacks(runnable_keeptime);
		handler.removeMessages(2);

		// Releases the bitmaps held by the advert and initial ImageViews.
		RecycleBitmap.recycleImageView(imageView);
		RecycleBitmap.recycleImageView(initImageView);


	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Each run sends message 2 and re-posts itself, so the loop stops only on removeCallbacks:
	 * from handleMessage at zero, from onClick, or from onDestroy.
	 */
	private Runnable runnable_keeptime = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器 实现循环线程
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			handler.postDelayed(this, 1000);
		}
	};
	@Override
	public void onClick(View v) {
		// The skip button hides itself, stops the re-posting runnable and forwards at once through
		// initLogin.
		switch (v.getId()){
			case R.id.tv_keeptime:
				tvKeeptime.setVisibility(View.GONE);
				//终止倒计时
				handler.removeCallbacks(runnable_keeptime);
				initLogin();
				keeptime=1;
				break;
			default:
				break;
		}

	}

	@Override
	public   void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_PERMISSIONS:
				// Empty grantResults means the request was interrupted, so nothing is shown.
				// Otherwise a toast appears for each of the two checked permissions that is now
				// granted, and the other six requested permissions are not reported.
				if (grantResults.length == 0) {
					break;
				}
				// 重复提示权限管理
				if (!CheckPermissionUtils.isNeedAddPermission(this, PERMISSION_READ_PHONE_STATE)) {
					Toast.makeText(this, "申请权限成功:" + PERMISSION_READ_PHONE_STATE, Toast.LENGTH_LONG).show();
				}
				if (!CheckPermissionUtils.isNeedAddPermission(this, PERMISSION_WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(this, "申请权限成功:" + PERMISSION_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 建立华为推送连接
	 */
	private void iniHuaweiPushConnetion() {
		// connect is asynchronous. The chain continues in onConnected, or ends in
		// onConnectionFailed, which only logs.
		client = new HuaweiApiClient.Builder(this)
				.addApi(HuaweiPush.PUSH_API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		client.connect();
	}

	@Override
	public void onConnected() {
		Log.e(TAG, "HuaweiApiClient 连接成功");
		// Hands off to the handler rather than calling getTokenAsyn directly. The chain then runs
		// getTokenAsyn, getPushStatus, setReceiveNormalMsg and setReceiveNotifyMsg in that order.
		handler.sendEmptyMessage(HUWEIGETTOKENSUCCESS);
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects only while the activity is alive. Each successful reconnect runs onConnected
		// again and with it the whole token chain.
		if (!this.isDestroyed() && !this.isFinishing()) {
			client.connect();
		}
		Log.e(TAG, "HuaweiApiClient 连接断开");
	}

	/**
	 * HuaweiApiClient 连接失败的回调
	 *
	 * @param connectionResult
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		Log.e(TAG, "HuaweiApiClient连接失败，错误码："+connectionResult.getErrorCode());
		if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
		}
	}

	/**
	 * 处理华为错误解决界面的返回结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the resolution request code is handled. For errCode 0 it reconnects unless a
		// connection is already in progress or up, and every other code is only logged.
		if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
			if (resultCode == RESULT_OK) {
				int errCode = data.getIntExtra("intent.extra.RESULT", 0);
				if (errCode == 0) {
					Log.i(TAG, "错误成功解决");
					if (!client.isConnecting() && !client.isConnected()) {
						client.connect();
					}
				} else if (errCode == 13) {
					Log.i(TAG, "解决错误过程被用户取消");
				} else if (errCode == 8) {
					Log.i(TAG, "发生内部错误，重试可以解决");
				} else {
					Log.i(TAG, "未知返回码");
				}
			} else {
				Log.i(TAG, "调用解决方案发生错误");
			}
		}
	}
	/**
	 * 异步获取token
	 */
	private void getTokenAsyn() {
		// Every step of the chain checks the connection first. When the connection is down, the
		// step calls connect instead, and the chain restarts from onConnected rather than resuming
		// here.
		if (!client.isConnected()) {
			Log.e(TAG, "获取token失败，原因：HuaweiApiClient未连接");
			client.connect();
		} else {
			Log.e(TAG, "异步接口获取push token");
			// The token arrives in the callback and is written to deviceid, the same key
			// initCloudChannel writes. On Huawei devices both run, so whichever write comes last
			// is the value kept.
			PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
			tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
				@Override
				public void onResult(TokenResult result) {
					Log.e(TAG, "异步接口获取push token:" + result.toString());
					Log.e(TAG, "异步接口获取push token:" + result.getTokenRes().getRetCode());
					Log.e(TAG, "异步接口获取push token:" + result.getTokenRes().getToken());
					BaofengConfig.getInstance(ThemeActivity.this).put("deviceid", result.getTokenRes().getToken());
				}
			});
			// Called right after the token request rather than from its callback, so the status
			// and message switches do not wait for the token.
			getPushStatus();
		}
	}
	/*
	 * 删除push token
	 */
	private void deleteToken() {
		if (!client.isConnected()) {
			Log.i(TAG, "注销token失败，原因：HuaweiApiClient未连接");
			client.connect();
		} else {
			// Runs the deletion off the calling thread, as getPushStatus does for getPushState,
			// and logs any PushException.
			new Thread() {
				@Override
				public void run() {
					String token = "token";
					Log.i(TAG, "删除Token：" + "token");
					if (!TextUtils.isEmpty(token)) {
						try {
							HuaweiPush.HuaweiPushApi.deleteToken(client, token);
						} catch (PushException e) {
							Log.i(TAG, "删除Token失败:" + e.getMessage());
						}
					}
				}
			}.start();
		}
	}
	/**
	 * 获取PUSH连接状态
	 */
	private void getPushStatus() {
		if (!client.isConnected()) {
			Log.e(TAG, "获取PUSH连接状态失败，原因：HuaweiApiClient未连接");
			client.connect();
		} else {
			//需要在子线程中调用
			new Thread(){
				@Override
				public void run() {
					HuaweiPush.HuaweiPushApi.getPushState(client);
				}
			}.start();
			// Called on the current thread without waiting for the getPushState thread to finish.
			setReceiveNormalMsg(true);
		}
	}

	/**
	 * 设置是否接收push透传消息
	 *
	 * @param enable 是否接收push透传消息，true为接收，false为不接收
	 */
	private void setReceiveNormalMsg(boolean enable) {
		if (!client.isConnected()) {
			Log.e(TAG, "设置是否接收push消息失败，原因：HuaweiApiClient未连接");
			client.connect();
		} else {
			if (enable) {
				Log.e(TAG, "允许应用接收push透传消息");
			} else {
				Log.e(TAG, "禁止应用接收push透传消息");
			}
			HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, enable);
			// Enabling pass-through messages also enables notification messages, so the single
			// call from getPushStatus switches both on.
			setReceiveNotifyMsg(true);
		}
	}

	/**
	 * 设置是否接收push通知消息
	 *
	 * @param enable 是否接收push通知消息，true为接收，false为不接收
	 */
	private void setReceiveNotifyMsg(boolean enable) {
		if (!client.isConnected()) {
			Log.e(TAG, "设置是否接收push通知消息失败，原因：HuaweiApiClient未连接");
			client.connect();
		} else {
			if (enable) {
				Log.e(TAG, "允许应用接收push通知栏消息");
			} else {
				Log.e(TAG, "禁止应用接收push通知栏消息");
			}
			HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(client, enable);
		}
	}

	/*
	*小米推送申请
	*第一步在Miui 官网申请id，id和key 在下载的json 文件中
	* */
	private  void initXiaoMiPush(){
		// Registration is limited to the main process, but the logger below is installed in
		// whatever process runs this method.
		if (shouldInit()) {
			Log.e(TAG, "注册小米推送");
			MiPushClient.registerPush(OverallsituationApplication.getInstance(), APP_ID, APP_KEY);
		}
		//打开Log
		LoggerInterface newLogger = new LoggerInterface() {
			@Override
			public void setTag(String tag) {
				Log.e("XiaoMi_LogCat:",tag);
			}
			@Override
			public void log(String content, Throwable t) {
				Log.e("XiaoMi_LogCat:",content,t);
			}

			@Override
			public void log(String content) {
				Log.e("XiaoMi_LogCat",content);
			}
		};
		Logger.setLogger(OverallsituationApplication.getInstance(), newLogger);
	}
	/**
	 * Scans the running processes for one with this pid whose name equals the package name. A
	 * process whose name adds a suffix to the package name does not match and returns false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * The service is initialised before it is fetched and registered. The device id is logged and stored
	 * right away, without waiting for the register callback.
	 */
	private void initCloudChannel(Context applicationContext) {
		PushServiceFactory.init(applicationContext);
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
         // The register outcome is only logged, and nothing in this activity waits for it.
         pushService.register(applicationContext, new CommonCallback() {
             @Override
             public void onSuccess(String response) {
                 Log.d(TAG,
                         "init cloudchannel success" + response);
             }

             @Override
             public void onFailed(String errorCode, String errorMessage) {
				 Log.e(TAG,
                         "init cloudchannel failed -- errorcode:" + errorCode +
                                 " -- errorMessage:" + errorMessage);
             }
         });
		Log.e(TAG, "云推送ID："+pushService.getDeviceId());
		BaofengConfig.getInstance(this).put("deviceid", pushService.getDeviceId());
	 }
}
