/*
 * Runs the shop settings screen: it shows a slogan summary, the user's avatar, and rows that open
 * the self-introduction editor or an image picker. onCreate registers with EventBus, and an event
 * with code CODE_SAVE_SALF refreshes the slogan through setSelfData. initRecourse binds the views
 * and reads the logged-in user. Picking an avatar starts an activity with request code 3321.
 * onActivityResult then decodes the returned file, shows it, and uploads it Base64-encoded with
 * the user's mobile number. On a successful reply it stores the returned url in the user record,
 * the config and the cache.
 */
package com.prirenix.it.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.my.SelectAndCutImageActivity;
import com.prirenix.it.app.base.ACache;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.YWHelper;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.AsyncHttpUtils;
import com.prirenix.it.app.util.Base64Utils;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 微店设置页面
 */
public class MicroShopSettingActivity extends BaseActivity implements View.OnClickListener{

	private User user;
	private String TAG=MicroShopSettingActivity.class.getSimpleName();
	/**
	 * The same DAO supplies the logged-in user in initRecourse and saves the new face url after a
	 * successful upload.
	 */
	private UserDao userDao= OverallsituationApplication.getDosession().getUserDao();
	/**
	 * Bound in initRecourse, so setSelfData, including calls from onEvent, needs initRecourse to
	 * have run first.
	 */
	private TextView saTextView;
		@Override
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			// Checks before registering so the same instance is never registered twice.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			// Passes the configured shop_uuid value to AppServerCalls.CacheData on every creation
			// of this screen.
			AppServerCalls.getAppServerCalls(this).CacheData(BaofengConfig.getInstance(this).getValue("shop_uuid"));

		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Pairs with the registration in onCreate so the bus stops delivering events to a
			// destroyed screen.
			EventBus.getDefault().unregister(this);
		}

		/**
		 * EventBus calls this by method name; only CODE_SAVE_SALF is handled, and its data must be
		 * a String or the cast throws.
		 */
		public void onEvent(EventBusBean eventBusBean) {
			LogManager.i(TAG,eventBusBean.eventType+"");
			switch (eventBusBean.eventType) {
				case EventCode.CODE_SAVE_SALF:
					String message= (String) eventBusBean.data;
					LogManager.i(TAG,message);
					setSelfData(message);
			}
		}

	@Override
	protected void initData() {

	}

	/**
	 * Converts the text with BaseUtils.ToDBC and keeps at most ten characters. A 12-character
	 * slogan shows its first 10 plus "...", while a 10-character one shows whole. Input that
	 * EmptyUtils.checkEmpty treats as empty shows "未设置".
	 */
	public void setSelfData(String message){
			LogManager.i(TAG,"hi--"+message);
		if(!EmptyUtils.checkEmpty(message)){
			String content= BaseUtils.ToDBC(message);
			if(content.length()>10){
				saTextView.setText(content.substring(0,10)+"...");
			}else{
				saTextView.setText(content);
			}
		}else {
			saTextView.setText("未设置");
		}
	}

	@Override
	protected void initRecourse() {
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText("微店设置");
		saTextView= (TextView) findViewById(R.id.self_prompt);
		// Fills the row from the stored slogan before any save event arrives.
		String slogan= BaofengConfig.getInstance(this).getValue("slogan");
		setSelfData(slogan);
		ImageView memo = (ImageView) findViewById(R.id.memo);
		BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share},memo);

 		RelativeLayout setting_layout=(RelativeLayout)findViewById(R.id.setting_layout);
		setting_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a behavior entry with codes "4" and "53" before opening the editor.
				BehaviorCollectionUtil.getInstance(MicroShopSettingActivity.this).doCollectionShop("4","53","","");
				Intent intent=new Intent(MicroShopSettingActivity.this,SelfIntroductionActivity.class);
				startActivity(intent);
			}
		});
		//为线程设置默认的异常处理器
		Thread.setDefaultUncaughtExceptionHandler(
				AppException.getAppExceptionHandler(
						((OverallsituationApplication) getApplication()).getCordovaPreferences()));

		// Registers this screen with AppManager, which the return button also goes through.
		AppManager.getAppManager().addActivity(this);
		ImageView returnBt=(ImageView)findViewById(R.id.return_bt);
		returnBt.setOnClickListener(this);


		ImageView iv=(ImageView)findViewById(R.id.face);

		AppServerCalls.getAppServerCalls(this).loadUserFace(iv);

		RelativeLayout updateface=(RelativeLayout)findViewById(R.id.update_face);
		updateface.setOnClickListener(this);
		// Read here because onActivityResult uses this user's mobile number for the upload and
		// updates this same object on success.
		user = userDao.getLoginedUser();
	}

	@Override
	protected View initView() {
		return getLayoutInflater().inflate(R.layout.activity_microshop_setting_layout,null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.update_face:
				BehaviorCollectionUtil.getInstance(this).doCollectionShop("4","52","","");
				Intent intent=new Intent(this, SelectAndCutImageActivity.class);
				// This request code must match the check in onActivityResult.
				startActivityForResult(intent,3321);
				break;
			case R.id.return_bt:
				AppManager.getAppManager().finishActivity();
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and other request codes fall through with no effect.
		if(requestCode == 3321 && resultCode == Activity.RESULT_OK){
			Uri uri = data.getData();
			ImageView iv = (ImageView)findViewById(R.id.face);
			try {
				// 去掉 "file://" 前缀得到本地路径
				File uploadfile = new File(uri.toString().substring(7));
				InputStream is = new FileInputStream(uploadfile);
				// Final so the async success callback can put the same bitmap into ACache.
				final Bitmap bitmap;
				// The finally block closes the stream even when decoding throws.
				try {
					bitmap=BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				String uploaddata =Base64Utils.bitmapToBase64(bitmap);
				LoadingActivity.show(this,"正在上传头像……");
				String url = BaofengConfig.getInstance(this).getURL("app_url_face_update");
				RequestParams params = new RequestParams();
				params.put("mobile",user.getMobile());
				params.put("data", uploaddata);
				// The post is asynchronous, so the preview and the file deletion below run before
				// any response arrives; the bitmap is already in memory, so the file is no longer
				// needed.
				AsyncHttpUtils.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						try {
							LoadingActivity.close();
							JSONObject jo = new JSONObject(t);
							// On success the url goes to the user record, to both the userface and
							// userfacecached config keys, and as the ACache key for the bitmap.
							// The IM contact cache is then cleared so contacts reload the face.
							if(jo.getBoolean("state")){
								ToastManager.showShort(MicroShopSettingActivity.this, "头像修改成功");
								String url = jo.getString("url");
								user.setFace(url);
								userDao.update(user);
								BaofengConfig.getInstance(MicroShopSettingActivity.this).put("userface", url);
								BaofengConfig.getInstance(MicroShopSettingActivity.this).put("userfacecached", url);
								ACache.get(getApplicationContext()).put(url, bitmap);
								YWHelper.getIMKit().getContactService().clearAllContactInfoCache();

							}else{
								ToastManager.showShort(MicroShopSettingActivity.this, jo.getString("msg"));
							}
						} catch (Exception e) {
							LogManager.e(TAG, BaseUtils.getStackTrace(e));
							LoadingActivity.close();
						}

					}
					@Override
					public void onFailure(Throwable arg0) {
						LoadingActivity.close();
						ToastManager.showShortCenter(MicroShopSettingActivity.this, "网络异常，请重试");
					}
				});
				// The preview is shown at once, whatever the upload outcome.
				iv.setImageBitmap(bitmap);
				uploadfile.delete();
			} catch (Exception e) {
				LogManager.e(TAG, BaseUtils.getStackTrace(e));
				LoadingActivity.close();
				ToastManager.showShort(MicroShopSettingActivity.this, "头像上传失败");
			}
		}
	}
}
