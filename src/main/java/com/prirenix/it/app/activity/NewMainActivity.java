package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.google.gson.Gson;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.YWHelper;
import com.prirenix.it.app.bean.Customer;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.dialog.APPUpdateDialog;
import com.prirenix.it.app.frament.MainHomePageFragment;
import com.prirenix.it.app.frament.MainMsgFragment;
import com.prirenix.it.app.frament.MainMyFragment;
import com.prirenix.it.app.gson.result.UserResult;
import com.prirenix.it.app.reciever.UserDevices;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.AsyncHttpUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.GB2Alpha;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.util.UserProfileHelper;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewMainActivity extends FragmentActivity {
    private String TAG = NewMainActivity.class.getSimpleName();
    private CordovaPreferences cordovaPreferences;
    User user;
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private MessagerecordDao msgDao = OverallsituationApplication.getDosession().getMessagerecordDao();
    private CustomerDao customerDao = OverallsituationApplication.getDosession().getCustomerDao();
    private int unreadRecordCount, unreadImCount;
    private TextView menu_msg_tip;
    public boolean isIMLogin = false;

    private MainHomePageFragment homeFragment;
    private MainMsgFragment messageFragment;
    private MainMyFragment myFragment;
    private Fragment[] fragments;
    private int currentTabIndex;// 当前fragment的index
    private ImageView[] imagebuttons;
    private TextView[] textviews;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        unreadRecordCount = 0;
        unreadImCount = 0;
        initUser();//查询用户信息最新的用户信息
        initTabView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        user = userDao.getLoginedUser();
        if (user != null) {
            startQuery(1);
        }
        imLogin();
        checkUpdate();
    }

    public void onEvent(EventBusBean eventBean) {
        switch (eventBean.eventType) {
            case 0://退出登录
                index = 1;
                getSupportFragmentManager().beginTransaction()
                        .hide(fragments[currentTabIndex]).show(fragments[index])
                        .commitAllowingStateLoss();
                imagebuttons[currentTabIndex].setSelected(false);
                imagebuttons[index].setSelected(true);

                if (currentTabIndex != 1) {
                    textviews[currentTabIndex].setTextColor(0xFF999999);
                }
                if (index != 1) {
                    textviews[index].setTextColor(Color.parseColor("#34b3e9"));
                }
                currentTabIndex = index;
                break;
            case EventCode.CODE_SYNC_LOGIN_IM:
                imLogin();
                break;
            case 10://接到好友消息
                unreadRecordCount = (int) msgDao.queryBuilder().where(MessagerecordDao.Properties.Isread.eq(Integer.valueOf(0))).count();
                tip();
                break;
            default:
                break;
        }
        LogManager.i(TAG, eventBean.eventType + "");
    }

    public void zeroEc() {
        int i = 1 / 0;
    }

    /**
     * 用户信息验证登录
     */
    private void initUser() {
        user = userDao.getLoginedUser();
        if (user != null) {
            String url = BaofengConfig.getInstance(this).getURL("app_url_user_validate_token_and_login");
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", user.getMobile());
            requestParams.put("token", user.getUserToken());
            requestParams.put("password", user.getPassword());
            AppServerCalls.getAppServerCalls(NewMainActivity.this).post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Gson gson = new Gson();
                    UserResult userResult = gson.fromJson(content, UserResult.class);
                    if (userResult.getResult()) {
                        User fresh = userResult.getData();
                        user.setName(fresh.getName());
                        user.setFace(fresh.getFace());
                        user.setIdCard(fresh.getIdCard());
                        user.setUserToken(fresh.getUserToken());
                        user.setCompanyId(fresh.getCompanyId());
                        BaofengConfig.getInstance(NewMainActivity.this).put("userface", user.getFace());

                        userDao.update(user);
                        checkUserInfo();
                        /*保存uuid到本地*/
                        AppServerCalls.getAppServerCalls(NewMainActivity.this).ShopUUID(user.getUserId());
                        String registrationID = BaofengConfig.getInstance(NewMainActivity.this).getValue("deviceid");
                        UserDevices.getInstance(NewMainActivity.this).addUserDevice(user.getUserId(), registrationID, "ANDROID");
                    } else {
                        ToastManager.showShort(NewMainActivity.this, userResult.getMessage());
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    ToastManager.showShort(NewMainActivity.this, "网络异常," + "请检查您的网络是否已连接");
                }
            });
        }
    }

    private void saveAgent(final User user) {
        String url = BaofengConfig.getInstance(this).getURL("shop_url_agent_get") + user.getUserId();
        AppServerCalls.getAppServerCalls(NewMainActivity.this).get(url, null, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    if (jo.getInt("code") == 0) {
                        JSONObject json = jo.getJSONObject("data");
                        user.setName(json.getString("name"));
                        user.setGender(json.getString("gender"));
                        user.setCredential(json.getString("credential"));
                        user.setCredentialStatus(json.getString("credentialStatus"));
                        user.setPractisingCertificate(json.getString("practisingCertificate"));
                        user.setPractisingCertificateStatus(json.getString("practisingCertificateStatus"));
                        user.setIndate(json.getString("indate"));
                        user.setPractisingCategory(json.getString("practisingCategory"));
                        user.setPractisingAreas(json.getString("practisingAreas"));
                        user.setCompany(json.getString("companyName"));
                        user.setCompanyFullName(json.getString("abbreviation"));
                        user.setBranchCompanyName(json.getString("branchCompanyName"));
                        user.setLastUpdateTime(json.getString("lastUpdateTime"));
                        user.setInfoState("true");
                        user.setCompanyId(json.getString("companyId"));
                        userDao.update(user);
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }
        });
    }

    private void checkUserInfo() {
        final User user = userDao.getLoginedUser();
        String url = BaofengConfig.getInstance(this).getURL("shop_url_agent_is_checked") + user.getUserId();
        AppServerCalls.getAppServerCalls(NewMainActivity.this).get(url, null, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if ("true".equals(content)) {
                    saveAgent(user);
                }
            }
        });
    }

    private void imLogin() {
        user = userDao.getLoginedUser();
        if (user != null) {
            YWAPI.setCurrentUser(user.getUserId());
            YWIMKit imKit = YWHelper.getIMKit();
            UserProfileHelper.initProfileCallback(imKit);
            final YWIMCore imCore = imKit.getIMCore();
            imCore.removeConnectionListener(connlistener);
            imCore.addConnectionListener(connlistener);
            imKit.getLoginService().login(YWLoginParam.createLoginParam(user.getUserId(), "123456"), new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    initMsgTip();
                    isIMLogin = true;
                }

                @Override
                public void onProgress(int arg0) {
                }

                @Override
                public void onError(int code, String msg) {
                    if (code == 1) {//用户不存在
                        createIM(user.getUserId());
                    }
                }
            });
        }
    }

    //接受链接监听器
    private IYWConnectionListener connlistener = new IYWConnectionListener() {
        @Override
        public void onReConnecting() {

        }

        @Override
        public void onReConnected() {
        }

        @Override
        public void onDisconnect(int code, String info) {
            if (code == -3) {
                user = userDao.getLoginedUser();
                if (user != null) {
                    //下线
                    YWHelper.getIMKit().getLoginService().logout(null);
                    //注销
                    String registrationID = BaofengConfig.getInstance(NewMainActivity.this).getValue("deviceid");
                    String userid = BaofengConfig.getInstance(NewMainActivity.this).getValue("userid");
                    UserDevices.getInstance(getApplicationContext()).delUserDevice(userid, registrationID);

                    BaofengConfig.getInstance(NewMainActivity.this).clear();
                    BaofengConfig.getInstance(NewMainActivity.this).put("key_latest_login_mobile", user.getMobile());
                    BaofengConfig.getInstance(NewMainActivity.this).put("isFirst", "false");
                    if (!EmptyUtils.checkEmpty(registrationID)) {
                        BaofengConfig.getInstance(NewMainActivity.this).put("deviceid", registrationID);
                    }
                    userDao.deleteAll();
                    //清除的成功之后关闭当前的activity
                    EventBusBean eventBusBean = new EventBusBean();
                    eventBusBean.eventType = 0;
                    EventBus.getDefault().post(eventBusBean);
                    AppManager.getAppManager().finishActivity(AppManager.getAppManager().size() - 1);
                    //再跳转到登录页
                    Intent intent = new Intent(NewMainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ToastManager.showShort(getApplicationContext(), "您的账号已在其他设备上登录");
                }
            }
        }
    };

    private void createIM(final String userId) {
        String url = BaofengConfig.getInstance(this).getURL("shop_url_register_im");
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        AppServerCalls.getAppServerCalls(NewMainActivity.this).post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        imLogin();
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }
        });
    }

    public void initMsgTip() {
        final YWIMKit mIMKit = YWHelper.getIMKit();
        unreadImCount = mIMKit.getConversationService().getAllUnreadCount();
        tip();
        if (mIMKit != null) {
            mIMKit.getConversationService().addTotalUnreadChangeListener(new IYWConversationUnreadChangeListener() {
                @Override
                public void onUnreadChange() {
                    unreadImCount = mIMKit.getConversationService().getAllUnreadCount();
                    tip();
                }
            });
        }
    }

    private void startQuery(final int page) {
        String url = BaofengConfig.getInstance(this).getURL("getfriendsbyuserid");
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", user.getUserId());
        requestParams.put("page", page + "");
        requestParams.put("pageSize", "20");
        AsyncHttpUtils.get(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    if (object.getInt("total") > 0) {
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject customerJson = dataArray.getJSONObject(i);
                            String userId = customerJson.getString("userId");
                            if (customerDao.queryBuilder()
                                    .where(CustomerDao.Properties.UserId.eq(userId),
                                            CustomerDao.Properties.Belong.eq(user.getUserId()))
                                    .count() < 1L) {
                                Customer customer = new Customer();
                                customer.setAlpha(customerJson.getString("alpha"));
                                customer.setHeadimgurl(customerJson.getString("headimgurl"));
                                customer.setNickname(customerJson.getString("nickname"));
                                customer.setOpenImUid(customerJson.getString("openImUid"));
                                customer.setSex(customerJson.getString("sex"));
                                customer.setUserId(customerJson.getString("userId"));
                                customer.setBelong(user.getUserId());
                                customer.setAllAlpha(GB2Alpha.String2Alpha(customer.getNickname()));
                                customerDao.insert(customer);
                            }
                        }
                        if (object.getBoolean("hasNextPage")) {
                            startQuery(page + 1);
                        }
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * 消息提示
     */
    public void tip() {
        if (unreadRecordCount + unreadImCount > 0) {
            menu_msg_tip.setVisibility(View.VISIBLE);
        } else {
            menu_msg_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initTabView() {
        menu_msg_tip = (TextView) findViewById(R.id.menu_msg_tip);
        homeFragment = new MainHomePageFragment();
        messageFragment = new MainMsgFragment();
        myFragment = new MainMyFragment();
        fragments = new Fragment[]{messageFragment, homeFragment, myFragment};
        imagebuttons = new ImageView[3];
        imagebuttons[0] = (ImageView) findViewById(R.id.ib_message_new);
        imagebuttons[1] = (ImageView) findViewById(R.id.ib_home_new);
        imagebuttons[2] = (ImageView) findViewById(R.id.ib_profile_new);
        imagebuttons[1].setSelected(true);
        currentTabIndex = 1;
        textviews = new TextView[3];
        textviews[0] = (TextView) findViewById(R.id.tv_message);
        textviews[2] = (TextView) findViewById(R.id.tv_profile);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, messageFragment).
                add(R.id.fragment_container, homeFragment).add(R.id.fragment_container, myFragment)
                .hide(messageFragment).hide(myFragment).show(homeFragment).commit();
    }

    /**
     * button点击事件
     *
     * @param view
     */
    @SuppressLint("NewApi")
    public void onTabClicked(View view) {
        switch (view.getId()) {
            //我的
            case R.id.re_profile_new:
                index = 2;
                break;
            //消息
            case R.id.re_message_new:
                index = 0;
                break;
            //首页底部中间的图标
            case R.id.ib_home_new:
                index = 1;
                break;
        }
        if (index == 2 && userDao.getLoginedUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (index == 0) {
                messageFragment.initLogin();
            }
            getSupportFragmentManager().beginTransaction().hide(fragments[currentTabIndex])
                    .show(fragments[index]).commit();
            imagebuttons[currentTabIndex].setSelected(false);
            imagebuttons[index].setSelected(true);
            if (currentTabIndex != 1) {
                textviews[currentTabIndex].setTextColor(0xFF999999);
            }
            if (index != 1) {
                textviews[index].setTextColor(Color.parseColor("#34b3e9"));
            }
            currentTabIndex = index;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserProfileHelper.initProfileCallback(YWHelper.getIMKit());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }

        return true;
    }

    private void checkUpdate() {
        String url = BaofengConfig.getInstance(this).getURL("app_url_version_cur");
        RequestParams requestParams = new RequestParams();
        requestParams.put("version", AppUtils.getVersionName(getApplicationContext()));
        AsyncHttpUtils.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    if (!object.getString("version").equals(AppUtils.getVersionName(getApplicationContext()))) {
                        BaofengConfig.getInstance(NewMainActivity.this).put("app_url_download_app_url", object.getString("url"));
                        APPUpdateDialog appUpdateDialog = new APPUpdateDialog(NewMainActivity.this);
                        appUpdateDialog.setDescription(object.getString("description"));
                        appUpdateDialog.setUrl(object.getString("url"));
                        appUpdateDialog.setVersion(object.getString("version"));
                        appUpdateDialog.show();
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }
        });
    }


}
