/*
 * Shows one stored message, whose id comes from the msgId intent extra. The record is looked up in
 * the local message table, marked read, shown with its HTML body in a WebView and written back.
 * The return button and the hardware back key both go through doBack, which reopens the main
 * screen when this is the only tracked activity.
 */
package com.prirenix.it.app.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Messagerecord;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;

/**
 * 阅读消息详情
 *
 */
public class SysMessageInfo extends Activity implements View.OnClickListener {
    /**
     * Compared with the end of the current activity's class name in doBack, so it must match this
     * class's simple name.
     */
    private String TAG = "SysMessageInfo";
    private TextView msgtitle;
    private WebView content;
    private ImageView reBtn;
    private TextView title;
    private MessagerecordDao messagerecordDao = OverallsituationApplication.getDosession().getMessagerecordDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 捕获未处理异常
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(((OverallsituationApplication) this.getApplication()).getCordovaPreferences()));
        // activity管理
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.main_fragment_infomation_sys_info);
        msgtitle = (TextView) findViewById(R.id.msg_info_title);
        content = (WebView) findViewById(R.id.msg_info_content);
        reBtn = (ImageView) findViewById(R.id.return_bt);
        title = (TextView) findViewById(R.id.title_tv);
        title.setText("消息详情");
        // A missing extra yields 0, which matches no record and leads to the not-found toast.
        long msgId = getIntent().getLongExtra("msgId", 0);
        // unique() gives the single matching row or null.
        Messagerecord message = messagerecordDao.queryBuilder().where(MessagerecordDao.Properties.Id.eq(msgId)).unique();
        if (message == null) {
            ToastManager.showLong(this, "消息不存在");
        } else {
            // The read flag is set before update so the row is saved as read; title and body are
            // shown from the same object.
            message.setIsread(1);
            msgtitle.setText(message.getTitle());
            // A null base URL with text/html and UTF-8 renders the stored content directly from
            // the string.
            content.loadDataWithBaseURL(null, message.getContent(), "text/html", "UTF-8", null);
            messagerecordDao.update(message);
        }
        reBtn.setOnClickListener(this);

        //分享--start----
        ImageView memo = ((ImageView) findViewById(R.id.memo));
        BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share}, memo);
        //分享--end------
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_bt:
                doBack();
                break;
            default:

                break;
        }
    }

    public void doBack() {
        int activityCounts = AppManager.getAppManager().size();
        String className = AppManager.getAppManager().currentActivity().getComponentName().getClassName();
        // When the tracker holds only this screen, finishing it alone would leave nothing
        // underneath, so MainActivity is started first; with two or more tracked activities it
        // just finishes.
        if (activityCounts == 1 && className.endsWith(TAG)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
            doBack();
        }
        // Returning false leaves every key, back included, unconsumed, so the framework's default
        // handling still runs after doBack.
        return false;
    }

}
