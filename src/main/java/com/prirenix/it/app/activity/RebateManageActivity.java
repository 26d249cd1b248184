/*
 * Runs the withdrawal screen for a user's rebate balance: showing the balance and the bound bank
 * card, checking the amount typed in, and submitting a withdrawal request. onCreate wires the
 * views, reads the card number and balance from the launching Intent, then asks the server for the
 * bound card. A text watcher on the amount field trims it to two decimals, compares it with the
 * balance and, for each valid amount, asks the server for the fee. The user can bind a card on
 * another screen or unbind through a confirm dialog. An EventBus event brings a newly bound card
 * back to this screen, and a successful withdrawal posts another event before the screen closes.
 */
package com.prirenix.it.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.CustomDialog;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestManager;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 返利管理页面
 */
public class RebateManageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView reBtn;//返回
    private LinearLayout rebate_layout;//返利卡布局
    private TextView rebate_help;
    private TextView rebate_card;
    private TextView rebate_money;
    private TextView rebate_poundage;
    private TextView rebate_remark;
    private TextView rebate_rule;
    private TextView tv_tixian_all;
    private TextView tv_bankname;
    private EditText rebate_extract_money;
    private Button rebate_save;//提现
    /**
     * Available balance as the string passed in the "rebateMoney" extra; it is the upper bound in
     * both the text watcher and doApplication, and the "withdraw all" link copies it into the
     * amount field.
     */
    private String rebateMoney;
    /**
     * Maps a full bank name to its icon drawable; getLikeByMap searches it by substring, not by
     * exact key.
     */
    private HashMap<String, Integer> hashMap;
    /**
     * Progress dialog created anew by each doUnBind call and cancelled on both success and
     * failure.
     */
    private LoadingDialog loading;
    private AppCompatImageView iv_add_card;
    private AppCompatImageView iv_bank_icon;

    private String TAG = "RebateManageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs the app's crash handler as the process-wide default every time this screen is
        // created, built from the application's preferences.
        Thread.setDefaultUncaughtExceptionHandler(AppException
                .getAppExceptionHandler(((OverallsituationApplication) this.getApplication()).getCordovaPreferences()));

        //注册退出
        AppManager.getAppManager().addActivity(RebateManageActivity.this);
        // The isRegistered check keeps a second register call from throwing if the instance is
        // already subscribed; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The icon map must exist before initIdCard's response arrives, because that callback
        // looks up the bank icon in it.
        initBankIcons();
        rebate_layout = (LinearLayout) findViewById(R.id.rebate_layout);

        rebate_card = (TextView) findViewById(R.id.rebate_card);
        rebate_money = (TextView) findViewById(R.id.rebate_money);
        rebate_poundage = (TextView) findViewById(R.id.rebate_poundage);
        rebate_remark = (TextView) findViewById(R.id.rebate_remark);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        rebate_extract_money = (EditText) findViewById(R.id.rebate_extract_money);//提现金额
        rebate_rule = (TextView) findViewById(R.id.rebate_rule);
        rebate_help = (TextView) findViewById(R.id.rebate_help);

        tv_tixian_all = (TextView) findViewById(R.id.tv_tixian_all);

        rebate_save = (Button) findViewById(R.id.rebate_save);

        reBtn = (ImageView) findViewById(R.id.return_bt);
        iv_add_card = (AppCompatImageView) findViewById(R.id.iv_add_card);
        iv_bank_icon = (AppCompatImageView) findViewById(R.id.iv_bank_icon);

        // Fixed arrival note; it is not taken from the server.
        rebate_remark.setText("预计1个工作日内到账");
        rebate_layout.setOnClickListener(this);
        iv_add_card.setOnClickListener(this);
        rebate_card.setOnClickListener(this);
        rebate_rule.setOnClickListener(this);
        rebate_help.setOnClickListener(this);
        rebate_save.setOnClickListener(this);
        tv_tixian_all.setOnClickListener(this);
        reBtn.setOnClickListener(this);

        //监听输入的金额
        rebate_extract_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the edits made by setText in this method and by the
            // "withdraw all" link. It also runs when the amount field is cleared.
            @Override
            public void afterTextChanged(Editable s) {
                String str = rebate_extract_money.getText().toString();
                Integer dotIndex = str.indexOf(".");
                Integer length = str.length();
                // 最多保留两位小数
                if ((dotIndex >= 0) && (length - (dotIndex + 1) > 2)) {
                    // Cuts anything past two decimals. For example, "12.345" has its dot at 2 and
                    // length 6, so 6 - 3 = 3 > 2 and the text becomes substring(0, 5) = "12.34".
                    // setText fires this watcher again with the shorter text, and the cursor is
                    // moved back to the end.
                    rebate_extract_money.setText(str.substring(0, dotIndex + 3));
                    rebate_extract_money.setSelection(rebate_extract_money.getText().length());
                }
                // Text that fails this pattern hides the balance and fee lines and turns the link
                // into an unclickable red error message, then stops before any fee request.
                Pattern pattern = Pattern.compile("[0-9]*.?[0-9]*");
                Matcher m = pattern.matcher(str);
                if (!m.matches()) {
                    rebate_money.setVisibility(View.GONE);
                    tv_tixian_all.setVisibility(View.VISIBLE);
                    rebate_poundage.setVisibility(View.GONE);
                    tv_tixian_all.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_FF0000));
                    tv_tixian_all.setText("请输入有效金额");
                    tv_tixian_all.setClickable(false);
                    return;
                }

                // An empty field restores the default view: balance shown, clickable "withdraw
                // all" link in the theme color, fee line hidden.
                if (length > 0) {
                    //当前输入的金额大于返利金额时的处理
                    if (str.equals(".") || (Double.valueOf(str) <= Double.valueOf(rebateMoney))) {
                        // A lone "." and any amount up to the balance count as acceptable. For a
                        // balance of "50.00", "30" shows the fee line and requests a fee, while
                        // "60" goes to the red "exceeds balance" branch.
                        rebate_money.setVisibility(View.GONE);
                        tv_tixian_all.setVisibility(View.GONE);
                        rebate_poundage.setVisibility(View.VISIBLE);
                        //每次更改金额都要重新获取手续费
                        getPoundage();
                    } else {
                        rebate_money.setVisibility(View.GONE);
                        rebate_poundage.setVisibility(View.GONE);
                        tv_tixian_all.setVisibility(View.VISIBLE);
                        tv_tixian_all.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_FF0000));
                        tv_tixian_all.setText("金额已超过可提现余额");
                        tv_tixian_all.setClickable(false);
                    }
                } else {
                    rebate_money.setVisibility(View.VISIBLE);
                    tv_tixian_all.setVisibility(View.VISIBLE);
                    rebate_poundage.setVisibility(View.GONE);
                    tv_tixian_all.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_color));
                    tv_tixian_all.setText("提现全部");
                    tv_tixian_all.setClickable(true);
                }
            }
        });

        ((TextView) findViewById(R.id.title_tv)).setText("提现");
        // The header's memo icon logs a behavior event and opens the remote withdrawal-notes page;
        // the rebate_rule link does the same.
        ImageView btn_memo = (ImageView) findViewById(R.id.memo);
        btn_memo.setVisibility(View.VISIBLE);
        btn_memo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_what));

        btn_memo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BehaviorCollectionUtil.getInstance(RebateManageActivity.this).doCollectionShop("3", "30", "", "");
                String urlremarks = BaofengConfig.getInstance(RebateManageActivity.this).getURL("app_url_remarks_cash");
                BaseUtils.goRemote(RebateManageActivity.this, urlremarks);
            }
        });

        // initCard shows the card number from the Intent right away, and initIdCard then replaces
        // it with the server's copy when that response succeeds.
        initCard();
        initIdCard();
    }

    /**
     * Keys are full Chinese bank names. The drawables used when a name matches are listed here,
     * and icon_bank_nobank is the fallback.
     */
    private void initBankIcons() {
        hashMap = new HashMap<>();
        hashMap.put("中国北京银行", R.drawable.icon_bank_beijin);
        hashMap.put("中国工商银行", R.drawable.icon_bank_gongshang);
        hashMap.put("中国建设银行", R.drawable.icon_bank_jianshe);
        hashMap.put("中国交通银行", R.drawable.icon_bank_jiaotong);
        hashMap.put("中国农业银行", R.drawable.icon_bank_longye);
        hashMap.put("中国招商银行", R.drawable.icon_bank_zhaoshang);
        hashMap.put("中国银行", R.drawable.icon_bank_zhongguo);
        hashMap.put("中国邮储银行", R.drawable.icon_bank_youzheng);
        hashMap.put("中信银行", R.drawable.icon_bank_zhongxing);
        hashMap.put("中国民生银行", R.drawable.icon_bank_mingsheng);
        hashMap.put("平安银行", R.drawable.icon_bank_pingan);
        hashMap.put("兴业银行", R.drawable.icon_bank_xingye);
        hashMap.put("光大银行", R.drawable.icon_bank_guang_da);
        hashMap.put("华夏银行", R.drawable.icon_bank_huaxia);
        hashMap.put("上海银行", R.drawable.icon_bank_shanghai);
        hashMap.put("上海浦发银行", R.drawable.icon_bank_pufa);
        hashMap.put("深圳发展银行", R.drawable.icon_bank_shenzheng);
        hashMap.put("广东发展银行", R.drawable.icon_bank_guangdongfazhan);
    }

    /**
     * Returns the icon of a key that contains bankName, or the no-bank icon if none does. For
     * example, "工商银行" is contained in "中国工商银行" and gets that bank's icon. If several keys contain
     * the name, the last one in HashMap iteration order wins, and that order is not defined.
     */
    private Integer getLikeByMap(String bankName) {
        Integer iconRes = R.drawable.icon_bank_nobank;
        Iterator iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            if (((String) key).indexOf(bankName) != -1) {
                iconRes = (Integer) val;
            }
        }
        return iconRes;
    }

    /**
     * 初始化返利卡
     */
    public void initCard() {
        // Reads the card number and balance extras. toIdCard turns a null or empty card number
        // into "", so the card text is then blank.
        Intent mIntent = getIntent();
        String bankCardNumber = mIntent.getStringExtra("bankCardNumber");
        rebate_card.setText(toIdCard(bankCardNumber));
        rebateMoney = mIntent.getStringExtra("rebateMoney");
        // The balance label is only filled in when an amount was passed; otherwise it keeps its
        // layout text.
        if (!TextUtils.isEmpty(rebateMoney)) {
            rebate_money.setText("账户余额￥" + rebateMoney);
        }
    }

    public void initIdCard() {
        // Without a network connection this does nothing: no request and no message, so the card
        // fields keep what initCard put there.
        boolean netConnected = NetworkUtils.isNetworkAvailable(RebateManageActivity.this);

        if (netConnected) {
            String url = BaofengConfig.getInstance(RebateManageActivity.this).getURL("shop_url_rebate_bankcard_get");
            RequestParams params = new RequestParams();
            params.put("userId", BaofengConfig.getInstance(RebateManageActivity.this).getValue("userid"));
            AppServerCalls.getAppServerCalls(this).get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    LogManager.i(TAG, result);
                    try {
                        JSONObject resultj = new JSONObject(result);
                        // Only code 0 changes the UI. Other codes are ignored without a message,
                        // and a missing "data", "bankCardNumber" or "bankName" throws a
                        // JSONException that is only logged.
                        if (0 == resultj.getInt("code")) {
                            JSONObject data = resultj.getJSONObject("data");
                            String cardNo = data.getString("bankCardNumber");
                            String bankName = data.getString("bankName");
                            // Bound state: the card and bank name are shown, and the layout stops
                            // being clickable while the side icon becomes the clickable unbind
                            // button. The else branch sets the reverse for the unbound state.
                            if (!EmptyUtils.checkEmpty(cardNo)) {
                                rebate_card.setVisibility(View.VISIBLE);
                                rebate_card.setText(toIdCard(cardNo));
                                tv_bankname.setText(bankName);
                                tv_bankname.setTextColor(ContextCompat.getColor(RebateManageActivity.this, R.color.black));
                                iv_add_card.setImageResource(R.drawable.selector_ic_jiebang);
                                iv_bank_icon.setImageResource(getLikeByMap(bankName));
                                rebate_layout.setClickable(false);
                                iv_add_card.setClickable(true);
                            } else {
                                rebate_card.setVisibility(View.GONE);
                                // This label text is how doApplication later tells that no card is
                                // bound, so the two strings must stay equal.
                                tv_bankname.setText("添加银行卡");
                                tv_bankname.setTextColor(ContextCompat.getColor(RebateManageActivity.this, R.color.color_dbdbdb));
                                iv_add_card.setImageResource(R.drawable.selector_ic_add);
                                iv_bank_icon.setImageResource(R.drawable.icon_bank_nobank);
                                rebate_layout.setClickable(true);
                                iv_add_card.setClickable(false);
                            }

                        }
                    } catch (JSONException e) {
                        LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    LogManager.i(TAG, content);
                    LogManager.e(TAG, BaseUtils.getStackTrace(error));
                }
            });
        }

    }

    //获取提现手续费
    public void getPoundage() {
        // Called from the text watcher on each accepted edit. Without a network it shows a toast
        // each time it is called.
        boolean netConnected = NetworkUtils.isNetworkAvailable(RebateManageActivity.this);

        if (netConnected) {

            final String rebate_extract_moneyStr = rebate_extract_money.getText().toString();
            // An empty field sends no request. The amount is sent exactly as typed, so "." or
            // "12." go to the server as they are.
            if (!EmptyUtils.checkEmpty(rebate_extract_moneyStr)) {
                String url2 = BaofengConfig.getInstance(RebateManageActivity.this).getURL("shop_url_withdrawAccount_handlingCharge");
                RequestParams params = new RequestParams();
                params.put("userId", BaseUtils.getValue(RebateManageActivity.this, "userid"));
                params.put("amount", rebate_extract_moneyStr);
                AppServerCalls.getAppServerCalls(this).get(url2, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultj = new JSONObject(result);
                            if (0 == resultj.getInt("code")) {
                                String data = resultj.getString("data");
                                // Fee responses can arrive out of order while the user types. A
                                // reply is shown only if the amount it was requested for still
                                // equals the field's current text, so replies for earlier amounts
                                // are dropped.
                                if (!EmptyUtils.checkEmpty(data) && rebate_extract_moneyStr.equals(rebate_extract_money.getText().toString())) {
                                    rebate_poundage.setText("额外扣除￥" + data + "提现手续费");
                                }
                            }
                        } catch (JSONException e) {
                            LogManager.e(TAG, BaseUtils.getStackTrace(e));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        LogManager.e(TAG, BaseUtils.getStackTrace(error));
                        LogManager.i(TAG, content);
                    }
                });
            }

        } else {
            ToastManager.showShort(RebateManageActivity.this, "请检测网络");
        }

    }

    //申请提现
    public void doApplication() {
        // Checks run in this order, and each failure shows a toast and returns: network, bound
        // card, non-empty amount that is not just ".", amount above zero, amount not above the
        // balance.
        boolean netConnected = NetworkUtils.isNetworkAvailable(RebateManageActivity.this);
        if (!netConnected) {
            ToastManager.showShort(RebateManageActivity.this, "请检测网络");
            return;
        }
        // Detects the unbound state from the label text that initIdCard and doUnBind set, not from
        // a separate flag.
        String bankName = tv_bankname.getText() + "";
        if (bankName.equals("添加银行卡")) {
            ToastManager.showShort(RebateManageActivity.this, "亲，您尚未添加银行卡哦！");
            return;
        }
        String withdrawMoneyStr = rebate_extract_money.getText().toString();
        if (EmptyUtils.checkEmpty(withdrawMoneyStr) || withdrawMoneyStr.equals(".")) {
            ToastManager.showShort(RebateManageActivity.this, "请输入有效金额");
            return;
        }
        // Parsing cannot meet an empty string or a lone "." here, because both were rejected just
        // above.
        double withdrawMoney = Double.valueOf(withdrawMoneyStr);
        if (withdrawMoney <= 0) {
            ToastManager.showShort(RebateManageActivity.this, "请输入有效金额");
            return;
        }
        // The comparison uses doubles, so an amount equal to the balance, such as 50.0 against
        // "50.00", passes.
        if (withdrawMoney > Double.valueOf(rebateMoney)) {
            ToastManager.showShort(RebateManageActivity.this, "提现金额大于可提取金额,请重新输入");
            return;
        }

        String url3 = BaofengConfig.getInstance(RebateManageActivity.this).getURL("withdrawAccount_push");
        LogManager.i(TAG, url3);
        JSONObject params = new JSONObject();
        StringEntity entity = null;
        try {
            // BigDecimal.valueOf uses the double's shortest decimal string, so 12.5 is sent as
            // 12.5 and not as a long binary expansion.
            params.put("withdrawMoney", BigDecimal.valueOf(withdrawMoney));
            params.put("userId", BaseUtils.getValue(RebateManageActivity.this, "userid"));
            entity = new StringEntity(params.toString(), "utf-8");
        } catch (Exception e) {
            LogManager.e(TAG, BaseUtils.getStackTrace(e));
        }
        entity.setContentType("application/json;charset=UTF-8");

        // The request body is the JSON text built above, passed as a string together with the
        // listener that handles the reply.
        RequestManager.a().a(RebateManageActivity.this, url3, params.toString(), true, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String s) {
                try {
                    JSONObject obj = new JSONObject(s);

                    // On code 0 it posts CODE_RABATE_MANAGE_PUSH for other subscribers and then
                    // closes this screen. Any other code shows the server's errorMsg, and a reply
                    // with no errorMsg throws a JSONException that is only logged.
                    if (0 == obj.getInt("code")) {
                        ToastManager.showShort(RebateManageActivity.this, "申请提交成功");
                        EventBusBean eventBusBean = new EventBusBean();
                        eventBusBean.eventType = EventCode.CODE_RABATE_MANAGE_PUSH;
                        EventBus.getDefault().post(eventBusBean);
                        AppManager.getAppManager().finishActivity();
                    } else {
                        ToastManager.showShort(RebateManageActivity.this, obj.getString("errorMsg"));
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(RebateManageActivity.this, "申请失败，请重新提交");
                LogManager.e(TAG, BaseUtils.getStackTrace(e));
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
     * EventBus subscriber method. CODE_RABATE_MANAGE carries the new card number as a String in
     * data. The masked number is shown at once, and then the bank name, icon and click states are
     * fetched again from the server.
     */
    public void onEvent(EventBusBean bus) {
        switch (bus.eventType) {
            case EventCode.CODE_RABATE_MANAGE:
                String cardNumber = (String) bus.data;
                rebate_card.setText(toIdCard(cardNumber));
                initIdCard();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the bus no longer holds this finished screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Masks long card numbers down to the first and last four digits. "6222021234567890" becomes
     * "6222 **** **** 7890", and a nine-digit "123456789" becomes "1234 **** **** 6789". Numbers
     * of eight or fewer characters come back unchanged, and null or empty gives "".
     */
    public String toIdCard(String card) {
        if (TextUtils.isEmpty(card)) {
            return "";
        }
        if (card.length() > 8) {
            return card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
        }
        return card;
    }

    @Override
    public void onClick(View v) {

        // Every click listener set in onCreate lands here, told apart by view id.
        switch (v.getId()) {
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;
            // The whole card row and the card number both open the bind-card screen. The row is
            // only clickable while no card is bound.
            case R.id.rebate_layout:
                toBindCard();
                break;
            case R.id.rebate_card:
                toBindCard();
                break;
            case R.id.iv_add_card:
                //解绑提示对话框
                CustomDialog customDialog = new CustomDialog(RebateManageActivity.this, R.style.main_dialog, R.layout.customdialog_2);
                // The unbind button asks for confirmation first; only the confirm button calls
                // doUnBind, and both buttons close the dialog.
                customDialog.show();
                customDialog.setData("已绑定的银行卡信息将被清空，请确认是否解绑？");
                customDialog.setCancelBtn("取消");
                customDialog.setConfirmBtn("解绑");
                customDialog.setOnDialogSelected(new CustomDialog.OnDialogSelected() {
                    @Override
                    public void onDialogClick(CustomDialog dialog, View view) {
                        switch (view.getId()) {
                            case R.id.cancel_btn:
                                dialog.dismiss();
                                break;
                            case R.id.confirm_btn:
                                dialog.dismiss();
                                doUnBind();
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_tixian_all:
                // Filling in the full balance fires the text watcher, which then hides the link
                // and requests the fee for that amount.
                rebate_extract_money.setText(rebateMoney + "");
                break;
            case R.id.rebate_help:
                ToastManager.showLongCenter(RebateManageActivity.this, "手续费包含提现费与个税费");
                break;
            case R.id.rebate_rule:
                BehaviorCollectionUtil.getInstance(RebateManageActivity.this).doCollectionShop("3", "30", "", "");
                String urlremarks = BaofengConfig.getInstance(RebateManageActivity.this).getURL("app_url_remarks_cash");
                BaseUtils.goRemote(RebateManageActivity.this, urlremarks);
                break;
            // The submit button only starts doApplication, which does all the checks.
            case R.id.rebate_save:
                doApplication();
                break;
        }
    }

    /**
     * Opens the bind-card screen. The new card comes back through the CODE_RABATE_MANAGE event
     * handled in onEvent, not through an activity result.
     */
    public void toBindCard() {
        Intent mIntent = new Intent();
        mIntent.setClass(RebateManageActivity.this, BindCardActivity.class);
        startActivity(mIntent);
    }


    /**
     * 物理按键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen through the app's activity manager.
        // Repeat events from a held key go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    AppManager.getAppManager().finishActivity();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * ENTER按钮隐藏输入法
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter hides the keyboard for whichever view has focus and consumes the key, so
                // Enter never reaches the default handling here.
                View focus = getCurrentFocus();
                if (focus != null) {
                    HideSoftInput(focus.getWindowToken());
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 点击空白处隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks each touch-down before normal dispatch. Super is still called, so the touch
        // reaches its target whether or not the keyboard was hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isHideInput(v, ev)) {

                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls strictly outside its
     * window bounds. A field at left 100 with width 200 spans 100 to 300, so a tap at x = 50
     * returns true, and a tap exactly at x = 100 counts as outside too.
     */
    private boolean isHideInput(View v, MotionEvent ev) {

        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom)
                return false;
            else
                return true;
        }
        return false;
    }


    /**
     * A null token, such as from a view no longer attached to a window, is ignored rather than
     * passed to the input method manager.
     */
    private void HideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager m = (InputMethodManager) this
                    .getSystemService(this.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRecourse() {

    }

    @Override
    protected View initView() {
        // Inflates the screen's layout with no parent view, so the root is not attached to any
        // parent here.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mLayout = mLayoutInflater.inflate(R.layout.rebate_manage, null);
        return mLayout;
    }

    /**
     * Unbinds the card on the server, showing a progress dialog that is cancelled in both
     * callbacks.
     */
    public void doUnBind() {
        String url = BaofengConfig.getInstance(this).getURL("shop_url_rebate_bankcard_unbind");
        RequestParams params = new RequestParams();
        params.put("userId", BaseUtils.getValue(this, "userid"));
        AppServerCalls serverCalls = AppServerCalls.getAppServerCalls(RebateManageActivity.this);

        loading = new LoadingDialog(RebateManageActivity.this, "数据提交中...");
        loading.handCalls(serverCalls);
        loading.show();
        serverCalls.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String res) {
                loading.cancel();

                try {
                    JSONObject obj = new JSONObject(res);
                    // On success the UI is reset to the unbound state, matching initIdCard's
                    // empty-card branch except for the label color.
                    if (0 == obj.getInt("code")) {
                        ToastManager.showShort(RebateManageActivity.this, "解绑成功");
                        //页面重置
                        rebate_card.setVisibility(View.GONE);
                        tv_bankname.setText("添加银行卡");
                        tv_bankname.setTextColor(ContextCompat.getColor(RebateManageActivity.this, R.color.color_5a5a5a));
                        iv_add_card.setImageDrawable(ContextCompat.getDrawable(RebateManageActivity.this, R.drawable.selector_ic_add));
                        // The name passed here is contained in none of the map's keys, so the
                        // lookup falls back to the no-bank icon.
                        iv_bank_icon.setImageDrawable(ContextCompat.getDrawable(RebateManageActivity.this, getLikeByMap("解绑了知道吧uuuuuu")));
                        rebate_layout.setClickable(true);
                        iv_add_card.setClickable(false);

                    } else {
                        // A non-zero code shows the server's errorMsg if there is one, and the
                        // fixed failure text otherwise.
                        String errorMsg = getErrorMsg(res, "解绑失败，请重新提交");
                        ToastManager.showShort(RebateManageActivity.this, errorMsg);
                    }
                } catch (JSONException e) {
                    LogManager.i(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Throwable e, String res) {
                ToastManager.showShort(RebateManageActivity.this, "解绑失败，请重新提交");
                LogManager.i(TAG, res);
                LogManager.i(TAG, BaseUtils.getStackTrace(e));
                loading.cancel();
            }
        });
    }

    /**
     * Returns the reply's non-empty errorMsg, or else the fallback text. An empty reply skips
     * parsing, but a reply that is not valid JSON throws to the caller, where the exception is
     * only logged.
     */
    @NonNull
    private String getErrorMsg(String res, String fallback) throws JSONException {
        if (!StringUtils.isEmpty(res)) {
            JSONObject json = new JSONObject(res);
            String serverMsg = json.optString("errorMsg");
            if (!StringUtils.isEmpty(serverMsg)) {
                fallback = serverMsg;
            }
        }
        return fallback;
    }
}
