/*
 * Hosts a chat fragment for the user id passed in the "userid" extra, and closes at once when no
 * id is given. The fragment comes from the YWIMKit that OpenIMManager returns for that id, keyed
 * by the app key, and is added to the chat_main container. hideReplyBar(false) is called both on
 * creation and on destruction.
 */
package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alibaba.mobileim.YWAPI;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.ChattingUICustomSample;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

@SuppressLint("InflateParams")
public class ChattingActivity extends FragmentActivity{

	private String TAG = ChattingActivity.class.getSimpleName();

	private CordovaPreferences cordovaPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogManager.d(TAG,"oncrete");
		setContentView(R.layout.activity_chatting);
		String userid = getIntent().getStringExtra("userid");
		// A missing or empty id closes the screen without adding any fragment.
		if(EmptyUtils.checkEmpty(userid)){
			this.finish();
		}else{
			ChattingUICustomSample.hideReplyBar(false);
			Fragment fragment = OpenIMManager.getInstance(OverallsituationApplication.getInstance()).getYWIMKit(userid).getChattingFragment(userid,YWAPI.getAppKey());
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.chat_main, fragment);
			transaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChattingUICustomSample.hideReplyBar(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogManager.d(TAG,"onKeyDown");
		// Only Back closes the chat.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Back still reaches super after finish(), and other keys get only the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
