/*
 * Edits the shop's personalized signature: the field is prefilled from the stored "slogan" value,
 * capped at MAX_LENGTH characters with a live "n/MAX_LENGTH" counter, and sent to the server
 * through saveSelf together with the stored "shop_uuid". The title-bar "完成" text and the ok_save
 * button run the same steps: record a behavior event, then save. The title action starts grey and
 * unclickable and becomes theme-coloured and clickable after the first text change. All setup
 * happens in onCreate, after the base class has run.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

/**
 * 个性签名
 */
public class PersonalizedSignatureAct extends BaseActivity {
    String TAG = SelfIntroductionActivity.class.getSimpleName();
    private TextView tv_right;
    /**
     * Shared by the input length filter and both counter updates, so changing it changes both
     * together.
     */
    private int MAX_LENGTH = 100;
    private Button okSave;
    private EditText editText;
    private TextView rightText;
    private CordovaPreferences cordovaPreferences;

    @Override
    protected void initRecourse() {
    }

    @Override
    protected View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity_personalized_signature, null);
        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // This sets the handler for every thread in the process, and it is set again on each
        // onCreate.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText("个性签名");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("完成");
        tv_right.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_black));
        tv_right.setVisibility(View.VISIBLE);
        /*保存个性签名到服务器*/
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BehaviorCollectionUtil.getInstance(PersonalizedSignatureAct.this).
                        doCollectionShop("4", "25", "", "");
                // Sends the whole current field text, not only the part changed since the screen
                // opened.
                AppServerCalls.getAppServerCalls(PersonalizedSignatureAct.this).
                        saveSelf(BaseUtils.getValue(PersonalizedSignatureAct.this, "shop_uuid"), editText.getText().toString());
            }
        });
        // Must come after setOnClickListener, because setting a listener makes a View clickable
        // again.
        tv_right.setClickable(false);
        editText = (EditText) findViewById(R.id.edit_text);
        // The text is filled in before the TextWatcher is attached, so the prefill does not enable
        // the title action.
        editText.setText(BaseUtils.getValue(this, "slogan"));//获取个性签名
        editText.setSelection(editText.getText().length());
        // Filters are set after the prefill, so a stored slogan of 120 characters stays whole and
        // the counter shows "120/100".
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_LENGTH)     //设置输入的最大长度为100
        });
        rightText = (TextView) findViewById(R.id.right_text);
        // Shows the starting count, e.g. a 12-character slogan gives "12/100".
        rightText.setText(editText.getText().length() + "/" + MAX_LENGTH);
        okSave = (Button) findViewById(R.id.ok_save);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 改变剩余字符的个数
                String inputString = editText.getText().toString();
                rightText.setText(inputString.length() + "/" + MAX_LENGTH);

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputString = editText.getText().toString();
                // Any edit enables saving, even one that restores the original text.
                tv_right.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_color));
                tv_right.setClickable(true);
            }
        });

        // Unlike tv_right, this button is never disabled, so it can save the unchanged prefilled
        // text.
        okSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //保存个性签名到服务器
                BehaviorCollectionUtil.getInstance(PersonalizedSignatureAct.this).
                        doCollectionShop("4", "25", "", "");
                AppServerCalls.getAppServerCalls(PersonalizedSignatureAct.this).
                        saveSelf(BaseUtils.getValue(PersonalizedSignatureAct.this, "shop_uuid"), editText.getText().toString());
            }
        });
    }
}
