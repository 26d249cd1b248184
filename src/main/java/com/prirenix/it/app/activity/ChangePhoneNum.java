/*
 * Shows the logged-in user's mobile number, masked, under a fixed title, with a return button that
 * closes the screen through AppManager and an edit control that opens PhoneBindActivity. Views are
 * injected by ButterKnife in onCreate, and the user is read again in every onResume, so the number
 * is refreshed whenever the screen comes back to the foreground.
 */
package com.prirenix.it.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirenix.it.app.activity.my.PhoneBindActivity;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;

//修改绑定手机号
public class ChangePhoneNum extends BaseActivity implements View.OnClickListener {

    /**
     * Set by ChangePhoneNum$$ViewBinder during ButterKnife.bind; the fields are not private so
     * that class can assign them.
     */
    @Bind(R.id.return_bt)
    AppCompatImageView returnBt;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.mobile)
    TextView mobile;
    @Bind(R.id.edit_phone)
    TextView editPhone;
    private UserDao userDao;
    User user;


    @Override
    protected View initView() {
        return ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_product_list, null);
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

        // Must run before the listeners below, which call methods on the injected views.
        ButterKnife.bind(this);


        AppManager.getAppManager().addActivity(this);

        editPhone.setOnClickListener(this);
        returnBt.setOnClickListener(this);

        titleTv.setText("绑定手机");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched here rather than in onCreate so the stored number is re-read each time the
        // screen resumes.
        userDao = OverallsituationApplication.getDosession().getUserDao();
        user = userDao.getLoginedUser();

        if (EmptyUtils.checkEmpty(user.getMobile()) || user.getMobile().length() <= 7) {
            mobile.setText("");
        } else {
            String number = user.getMobile();
            // Masks all but the first 3 and last 4 digits. For example, "13812345678" is shown as
            // "138****5678". Numbers of 7 or fewer characters show nothing.
            String masked = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
            mobile.setText(masked);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.edit_phone:
                Intent intent = new Intent(this, PhoneBindActivity.class);
                startActivity(intent);
                break;
        }
    }
}
