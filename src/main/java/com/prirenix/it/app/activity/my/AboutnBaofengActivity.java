/*
 * Shows the about screen: the installed version label, plus buttons for the feature intro, the
 * update log, a store page, an update check and exiting the app. onCreate wires the buttons to
 * onClick, and three of the five cases record the click through BehaviorCollectionUtil before
 * acting. The update check posts the installed version name to a configured URL. It shows a
 * loading overlay while the request runs and closes it in onFinish. It opens APPUpdateDialog when
 * the reply's version differs from the installed one.
 */
package com.prirenix.it.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoadingActivity;
import com.prirenix.it.app.activity.NoLoginActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.dialog.APPUpdateDialog;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.AsyncHttpUtils;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

/**
 * @ClassName: AboutBaofengActivity
 * @Description: 关于我的页面
 * 启动布局文件 my_about_baofeng.xml
 */
public class AboutnBaofengActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to LogManager when the update reply can't be read.
     */
    protected static final String TAG = "AboutBaofengActivity";

    /**
     * Read from the application in onCreate only to build the uncaught-exception handler.
     */
    private CordovaPreferences cordovaPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Replaces the default handler for every thread in the process, so each creation of this
        // screen installs it again.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // Registers with AppManager, whose finishActivity() the back button calls to close the
        // screen.
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.function_introduce).setOnClickListener(this);
        findViewById(R.id.update_log).setOnClickListener(this);
        findViewById(R.id.give_pingfen).setOnClickListener(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppManager.getAppManager().finishActivity();
            }
        });
        ((TextView) findViewById(R.id.version)).setText("V " + AppUtils.getVersionName(this));
        findViewById(R.id.exit_btn).setOnClickListener(this);
        findViewById(R.id.update_app).setOnClickListener(this);
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initRecourse() {
        ((TextView) findViewById(R.id.title_tv)).setText("关于保峰");
    }

    @Override
    protected View initView() {
        // Returns the screen's root view, inflated without a parent so the layout root's params
        // are not resolved against one.
        return getLayoutInflater().inflate(R.layout.my_about_baofeng, null);
    }

    /**
     * Asks the server for the newest version, then either offers an update or reports that none is
     * needed.
     */
    private void appUpdate() {
        // Shown before the request starts; onFinish closes it whether the request succeeds or
        // fails.
        LoadingActivity.show(this, "请稍后……");
        String url = BaofengConfig.getInstance(this).getURL("app_url_version_cur");
        RequestParams params = new RequestParams();
        String version = AppUtils.getVersionName(getApplicationContext());
        // Sends the installed version name under the "version" key.
        params.put("version", version);
        AsyncHttpUtils.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Compares as plain strings, so any difference opens the dialog: a reply of
                    // "2.0.1" against an installed "2.0.0" opens it, and so does "1.9" or "2.0.0 "
                    // with a trailing space. Only an exact match shows the up-to-date toast.
                    if (!data.getString("version").equals(AppUtils.getVersionName(getApplicationContext()))) {
                        APPUpdateDialog dialog = new APPUpdateDialog(AboutnBaofengActivity.this);
                        dialog.setDescription(data.getString("description"));
                        dialog.setUrl(data.getString("url"));
                        dialog.setVersion(data.getString("version"));
                        dialog.show();
                    } else {
                        ToastManager.showShort(getApplicationContext(), "已是最新版本");
                    }
                } catch (Exception e) {
                    // A reply missing description, url or version throws on its getString. The
                    // error is only logged, so the user sees neither the dialog nor the toast.
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }

            }

            public void onFinish() {
                LoadingActivity.close();
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The tracked cases log a fixed pair of codes through BehaviorCollectionUtil before
            // acting; the rating and exit cases log nothing.
            case R.id.update_app:
                //版本更新
                BehaviorCollectionUtil.getInstance(AboutnBaofengActivity.this).doCollectionMY("3", "17");
                appUpdate();
                break;

            case R.id.update_log:
                //点击更新日志
                BehaviorCollectionUtil.getInstance(AboutnBaofengActivity.this).doCollectionMY("3", "18");
                startActivity(new Intent(AboutnBaofengActivity.this, UpdateLogActivity.class));
                break;

            case R.id.give_pingfen:
                //跳转应用市场

                Intent intent = new Intent();
                intent.setClass(AboutnBaofengActivity.this, RemoteActivity.class);
                // The store page is opened inside the app's RemoteActivity through its "url" extra
                // instead of being handed to another app.
                intent.putExtra("url", "http://app.qq.com/#id=detail&appid=APP_ID_PLACEHOLDER");
                startActivity(intent);
                break;

            case R.id.function_introduce:
                //点击功能介绍
                BehaviorCollectionUtil.getInstance(AboutnBaofengActivity.this).doCollectionMY("3", "16");
                Intent it = new Intent(AboutnBaofengActivity.this, NoLoginActivity.class);
                // Passes this screen's name as the "from" extra.
                it.putExtra("from", "AboutnBaofengActivity");
                startActivity(it);
                break;
            case R.id.exit_btn:
                AppManager.getAppManager().exitApp(AboutnBaofengActivity.this);
                break;

            default:
                break;
        }

    }


}
