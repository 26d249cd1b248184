/*
 * Lets the user edit a short introduction text and send it to the server. The field starts with
 * the locally stored "slogan" value and is capped at MAX_LENGTH characters. A counter next to it
 * shows the current length against the cap after every change. Pressing the save button records a
 * behavior event, then passes the shop UUID and the current text to AppServerCalls.saveSelf.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

public class SelfIntroductionActivity extends BaseActivity {

    String TAG = SelfIntroductionActivity.class.getSimpleName();
    //自定义个人简介最长字数
    private int MAX_LENGTH = 100;
    private CordovaPreferences cordovaPreferences;


    private EditText editText;
    private TextView rightText;
    private Button okSave;

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.activity_self_introduction, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initRecourse() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Replaces the process-wide default handler for uncaught exceptions with one built from
        // the application's Cordova preferences; this runs every time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);

        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText("个人介绍");

        ImageView btn_right = (ImageView) findViewById(R.id.memo);
        // Passes the right-hand title icon and a single share drawable to the shared config's
        // popup menu setup.
        BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share}, btn_right);
        editText = (EditText) findViewById(R.id.edit_text);
        editText.setText(BaseUtils.getValue(this, "slogan"));
        // Puts the cursor after the last character of the prefilled text.
        editText.setSelection(editText.getText().length());
        // LengthFilter rejects input beyond MAX_LENGTH characters, so typing or pasting stops at
        // 100.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});

        rightText = (TextView) findViewById(R.id.right_text);
        // Sets the initial counter; for example, a stored text of 12 characters shows "12/100".
        rightText.setText(editText.getText().length() + "/" + MAX_LENGTH);
        okSave = (Button) findViewById(R.id.ok_save);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = editText.getText().toString();
                // Recomputed on every edit from the field's full text, so after deleting
                // everything it reads "0/100".
                rightText.setText(content.length() + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        okSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 行为收集
                 */
                BehaviorCollectionUtil.getInstance(SelfIntroductionActivity.this)
                        .doCollectionShop("4", "25", "", "");
                AppServerCalls appServerCalls = AppServerCalls.getAppServerCalls(SelfIntroductionActivity.this);
                // Sends the shop UUID read through BaseUtils and the text as it stands at click
                // time; the activity stays open afterwards.
                appServerCalls.saveSelf(BaseUtils.getValue(SelfIntroductionActivity.this, "shop_uuid"), editText.getText().toString());
            }
        });


    }
}
