/*
 * Shows the stored user's name and masked id number, fetches any bank card already on the server,
 * and then either collects card, bank, city and branch to bind a card or unbinds the existing one.
 * onCreate finds the views and loads the user, then calls initUser and initIdCard. A card in the
 * server reply is written into the form by checkBankNumber, which locks the fields and sets
 * isBind. The save button reads isBind in dosave to choose doBind or doUnBind, and each success
 * flips isBind and the button label. Bank and city come back from the picker screens through
 * onActivityResult, and touch and key handling hide the soft keyboard.
 */
package com.prirenix.it.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.StringResponseHandler;
import com.loopj.android.http.RequestManager;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the return button, bank row, city field and save button.
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, idCard;
    private ImageView reBtn;
    private TextView bindOpenCity;
    private TextView openBank;
    private Button bindSave;
    private TextView userName;
    private EditText bankCard;
    private EditText bankBranch;
    /**
     * Taken from the application's shared DAO session when the activity object is constructed,
     * before onCreate runs.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    /**
     * Set in onCreate; initUser and doBind read from it.
     */
    private User user;
    private LinearLayout bindOpenBankLayout;
    private String TAG = "BindCardActivity";
    /**
     * Created only by doUnBind, so it stays null until an unbind has been started.
     */
    private LoadingDialog loading;
    /**
     * True when the server reports a card or a bind succeeds, false after an unbind; dosave uses
     * it to pick the save button's action.
     */
    private boolean isBind = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverallsituationApplication overall = (OverallsituationApplication) getApplication();
        //程序崩溃时的异常处理
        Thread.setDefaultUncaughtExceptionHandler(AppException
                .getAppExceptionHandler(overall.getCordovaPreferences()));
        // Registers the screen with AppManager, whose finishActivity() is what closes it from
        // Back, the return button and a successful bind.
        AppManager.getAppManager().addActivity(this);

        String userid = BaofengConfig.getInstance(this).getValue("userid");

        // Looks up the local user whose id matches the saved userid; initUser below reads from it,
        // so this must run before that call.
        user = userDao.queryBuilder().where(UserDao.Properties.UserId.like(userid)).unique();
        userName = (TextView) findViewById(R.id.bind_username);
        idCard = (TextView) findViewById(R.id.bind_idcard);
        bankCard = (EditText) findViewById(R.id.bind_bank_card);
        openBank = (TextView) findViewById(R.id.bind_open_bank);
        bindOpenCity = (TextView) findViewById(R.id.bind_open_city);
        bankBranch = (EditText) findViewById(R.id.bind_open_branch);
        bindSave = (Button) findViewById(R.id.bind_save);
        title = (TextView) findViewById(R.id.title_tv);
        reBtn = (ImageView) findViewById(R.id.return_bt);
        bindOpenCity.setOnClickListener(this);

        title.setText("我的银行卡");
        bindOpenBankLayout = (LinearLayout) findViewById(R.id.bind_open_bank_layout);
        reBtn.setOnClickListener(this);
        bindOpenBankLayout.setOnClickListener(this);
        bindSave.setOnClickListener(this);
        // initUser fills the name and masked id from local data at once, while initIdCard starts a
        // network fetch that may later fill and lock the card fields.
        initUser();
        initIdCard();
        ImageView menu = (ImageView) findViewById(R.id.memo);
        BaofengConfig config = BaofengConfig.getInstance(this);
        config.initPopupMenu(new int[]{R.drawable.menu_share}, menu);
    }

    /**
     * Needs user to be loaded already; the id view gets the masked form from toIdCard, never the
     * raw number.
     */
    public void initUser() {
        userName.setText(user.getName());
        idCard.setText(toIdCard(user.getIdCard()));
    }

    /**
     * 身份证过滤
     */
    public String toIdCard(String idnum) {
        // Keeps the first and last four characters and puts a fixed eight stars between them,
        // whatever the real length, so "123456789012345678" becomes "1234 ******** 5678". Null or
        // empty gives "", and up to 8 characters are returned as they are, since the first and
        // last four would already cover the whole string.
        String masked = "";
        if (TextUtils.isEmpty(idnum)) {
            masked = "";
        } else if (idnum.length() <= 8) {
            masked = idnum;
        } else {
            String start = idnum.substring(0, 4);
            String end = idnum.substring(idnum.length() - 4);
            masked = start + " ******** " + end;
        }
        return masked;
    }

    /**
     * 获取银行卡
     */
    public void initIdCard() {

        // Does nothing without a network, leaving the form empty and editable; no message is
        // shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = BaofengConfig.getInstance(this).getURL("shop_url_rebate_bankcard_get");
            LogManager.i(TAG, url);
            RequestParams params = new RequestParams();
            params.put("userId", BaofengConfig.getInstance(this).getValue("userid"));
            final AppServerCalls appServerCalls = AppServerCalls.getAppServerCalls(this);
            // The reply is read as JSON with an int "code"; only code 0 with a "data" object goes
            // on to checkBankNumber, and any other code is ignored.
            appServerCalls.get(url, params, new StringResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        int code = obj.getInt("code");
                        if (code == 0) {
                            JSONObject card = obj.getJSONObject("data");
                            checkBankNumber(card);
                        }
                    } catch (JSONException e) {
                        // Malformed replies and a missing "code" or "data" are only logged.
                        LogManager.i(TAG, BaseUtils.getStackTrace(e));
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Failures are only logged without telling the user, so the screen stays in
                    // its unbound state.
                    LogManager.i(TAG, content);
                    LogManager.i(TAG, BaseUtils.getStackTrace(error));
                }
            });
        }
    }

    public void checkBankNumber(JSONObject jsonObject) {
        // All four values are read before any view changes, so a missing key throws before the
        // form is touched and the catch leaves both the form and isBind as they were. An empty
        // bankCardNumber means no card is bound and also leaves the form alone.
        try {
            String bankCardNumber = jsonObject.getString("bankCardNumber");
            if (!TextUtils.isEmpty(bankCardNumber)) {
                String bankName = jsonObject.getString("bankName");
                String branchName = jsonObject.getString("kaihuhang");
                String bankProvince = jsonObject.getString("provinceCity");
                bankCard.setText(bankCardNumber);
                openBank.setText(bankName);
                bindOpenCity.setText(bankProvince);
                bankBranch.setText(branchName);
                // Switches the screen into bound mode: the button now reads as unbind, the inputs
                // are disabled, and isBind makes dosave call doUnBind.
                bindSave.setText("解绑");
                bankCard.setEnabled(false);
                openBank.setEnabled(false);
                openBank.setFocusableInTouchMode(false);
                bindOpenCity.setEnabled(false);
                bankBranch.setEnabled(false);
                isBind = true;
            }
        } catch (JSONException e) {
            LogManager.i(TAG, BaseUtils.getStackTrace(e));
        }
    }

    /**
     * Lists the names from the bank string array in a dialog and writes the picked one into
     * openBank.
     */
    public void doSelectBank() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] banks = getResources().getStringArray(R.array.bank);
        builder.setItems(banks, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBank.setText(banks[which]);
                dialog.dismiss();
            }
        });


        AlertDialog ad = builder.create();
        ad.show();
        // The size is applied to the dialog's window after show(), as 300 by 350 dp converted to
        // pixels.
        ad.getWindow().setLayout(DensityUtils.dp2px(this, 300), DensityUtils.dp2px(this, 350));
    }

    public void dosave() {
        // Without a network only a toast is shown; otherwise isBind picks the request, false
        // leading to doBind and true to doUnBind.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.showShort(this, "请检测网络");
        } else {
            if (!isBind) {
                doBind();
            }
            if (isBind) {
                doUnBind();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through AppManager and returns false without passing the event to
        // super; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 绑定
     */
    public void doBind() {
        //效验数据
        if (EmptyUtils.checkEmpty(bankCard.getText())) {
            // Fields are checked in form order and only the first empty one is reported; nothing
            // is sent until all four are filled.
            ToastManager.showShort(this, "请填写银行卡号");
        } else if (EmptyUtils.checkEmpty(openBank.getText())) {
            ToastManager.showShort(this, "请选择开户银行");
        } else if (EmptyUtils.checkEmpty(bindOpenCity.getText())) {
            ToastManager.showShort(this, "请选择开户城市");
        } else if (EmptyUtils.checkEmpty(bankBranch.getText())) {
            ToastManager.showShort(this, "请填写开户支行");
        } else {
            // creditIdNo takes the unmasked id from user because the idCard view holds only the
            // masked text, and creditName takes the name initUser wrote into userName.
            String url = BaofengConfig.getInstance(this).getURL("shop_url_rebate_bankcard_bind");
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", BaseUtils.getValue(this, "userid"));
                obj.put("creditName", userName.getText().toString());
                obj.put("creditIdNo", user.getIdCard());
                obj.put("bankCardNumber", bankCard.getText().toString());
                obj.put("bankName", openBank.getText().toString());
                obj.put("kaihuhang", bankBranch.getText().toString());
                obj.put("provinceCity", bindOpenCity.getText().toString());
                new StringEntity(obj.toString(), "utf-8").setContentType("application/json");
            } catch (Exception e) {
                // A failure while filling the object is only logged, and the request below is
                // still sent with whatever was put so far.
                LogManager.i(TAG, BaseUtils.getStackTrace(e));
            }

            RequestManager requestManager = RequestManager.a();
            requestManager.a(this, url, obj.toString(), true, new RxjavaResponseListener() {
                @Override
                public void ResponseCallBalck(String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int code = json.getInt("code");
                        if (code == 0) {
                            // On code 0 the screen marks the card bound, posts an EventBusBean of
                            // type CODE_RABATE_MANAGE carrying the entered card number, and
                            // closes.
                            isBind = true;
                            bindSave.setText("解绑");
                            ToastManager.showShort(BindCardActivity.this, "绑定成功");
                            EventBusBean bean = new EventBusBean();
                            bean.eventType = EventCode.CODE_RABATE_MANAGE;
                            bean.data = bankCard.getText().toString();
                            EventBus.getDefault().post(bean);
                            AppManager.getAppManager().finishActivity();
                        } else {
                            // Uses the server's "errorMsg" when present and non-empty. If it is
                            // absent, the fallback text is shown.
                            String errorMsg = getErrorMsg(content, "请输入正确的银行卡号");
                            ToastManager.showShort(BindCardActivity.this, errorMsg);
                        }
                    } catch (JSONException e) {
                        // An unparsable reply is only logged; no toast is shown and the form stays
                        // as entered.
                        LogManager.i(TAG, BaseUtils.getStackTrace(e));
                    }
                }

                @Override
                public void ResponseErorr(@NonNull Throwable e) {
                    ToastManager.showShort(BindCardActivity.this, "绑定失败，请重新提交");
                    LogManager.i(TAG, BaseUtils.getStackTrace(e));
                    // loading is non-null here only if doUnBind ran earlier, since doBind never
                    // creates the dialog.
                    if (loading != null) {
                        loading.cancel();
                    }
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

    /**
     * Returns the server's "errorMsg" when present and non-empty, otherwise the given fallback.
     * Throws JSONException on unparsable content.
     */
    @NonNull
    private String getErrorMsg(String content, String errorMsg) throws JSONException {
        if (!StringUtils.isEmpty(content)) {
            // optString yields "" for a missing key, which the next check treats the same as no
            // message.
            String tErrorMsg = new JSONObject(content).optString("errorMsg");
            if (!StringUtils.isEmpty(tErrorMsg)) {
                errorMsg = tErrorMsg;
            }
        }
        return errorMsg;
    }

    /**
     * 解除绑定
     */
    public void doUnBind() {
        // Shows a loading dialog tied to appServerCalls before posting the user id; both the
        // success and the failure callback cancel it.
        String url = BaofengConfig.getInstance(this).getURL("shop_url_rebate_bankcard_unbind");
        RequestParams params = new RequestParams();
        params.put("userId", BaseUtils.getValue(this, "userid"));
        final AppServerCalls appServerCalls = AppServerCalls.getAppServerCalls(this);
        loading = new LoadingDialog(this, "数据提交中...");
        loading.handCalls(appServerCalls);
        loading.show();
        appServerCalls.post(url, params, new StringResponseHandler() {

            @Override
            public void onSuccess(String content) {
                // Cancelled before parsing so the dialog closes even when the reply is not valid
                // JSON.
                loading.cancel();
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == 0) {
                        // Undoes checkBankNumber: the inputs are enabled and cleared, the button
                        // goes back to saving, and isBind false makes the next save call doBind.
                        isBind = false;
                        ToastManager.showShort(BindCardActivity.this, "解绑成功");
                        bankCard.setEnabled(true);
                        openBank.setEnabled(true);
                        openBank.setFocusableInTouchMode(true);
                        bindOpenCity.setEnabled(true);
                        bankBranch.setEnabled(true);
                        bankCard.setText("");
                        openBank.setText("");
                        bindOpenCity.setText("");
                        bankBranch.setText("");
                        bindSave.setText("保存");

                    } else {
                        // On a non-zero code the card stays bound and the form is left unchanged.
                        String errorMsg = getErrorMsg(content, "解绑失败，请重新提交");
                        ToastManager.showShort(BindCardActivity.this, errorMsg);
                    }
                } catch (JSONException e) {
                    LogManager.i(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastManager.showShort(BindCardActivity.this, "解绑失败，请重新提交");
                LogManager.i(TAG, content);
                LogManager.i(TAG, BaseUtils.getStackTrace(error));
                loading.cancel();
            }
        });
    }


    @Override
    protected View initView() {
        // Inflates the bind_card layout, whose ids onCreate looks up, without a parent view.
        return ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bind_card, null);
    }


    @Override
    protected void initRecourse() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Opens the bank and city pickers with request codes 110 and 108, which onActivityResult
        // matches; save goes through dosave and the return button closes the screen.
        switch (v.getId()) {
            case R.id.bind_open_bank_layout:
                Intent intent = new Intent();
                intent.setClass(this, ChooseBankActivity.class);
                startActivityForResult(intent, 110);
                break;
            case R.id.bind_open_city:
                intent = new Intent();
                intent.setClass(this, AreaSelectActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.bind_save:
                dosave();
                break;
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter hides the soft keyboard and is consumed; with no focused view the token is null
        // and nothing is hidden.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            HideSoftInput(getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On each touch down, the keyboard of a focused EditText is hidden when the touch lands
        // outside that field; the event is then always passed to super so the views still receive
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, event)) {
                HideSoftInput(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(event);

    }

    private boolean isHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused view's window position and size using strict
        // bounds, so a touch exactly on an edge counts as outside. For a field at left 100, top
        // 200, 300 wide and 50 high, a touch at (150, 220) returns false and one at (50, 220)
        // returns true; a null or non-EditText view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // click edittext
                return false;
            } else {
                return true;
            }

        }
        return false;
    }

    private void HideSoftInput(IBinder token) {
        // A null token, as when nothing has focus, is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on resultCode, not requestCode, with the same numbers: 110 fills the bank
        // from the "bankName" extra and 108 fills the city from "cityName". Any other result, such
        // as a cancelled picker, leaves the form unchanged.
        switch (resultCode) {
            case 110:
                String bankName = data.getStringExtra("bankName");
                openBank.setText("" + bankName);
                break;
            case 108:
                String cityName = data.getStringExtra("cityName");
                bindOpenCity.setText("" + cityName);
                break;
        }
    }

}
