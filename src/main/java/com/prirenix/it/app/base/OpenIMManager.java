package com.prirenix.it.app.base;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.wxlib.util.SysUtil;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.reciever.UserDevices;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.UserProfileHelper;
import com.prirenix.it.app.view.ChattingOperationCustomSample;
import com.prirenix.it.app.view.ChattingUICustomSample;
import com.prirenix.it.app.view.ConversationListOperationCustomSample;
import com.prirenix.it.app.view.ConversationListUICustomSample;
import com.prirenix.it.app.view.Notification;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for the OpenIM SDK: initialization, login and logout, the customer-service
 * chat and the unread-message flag.
 */
public class OpenIMManager {

    private static OpenIMManager openIMManager = null;
    private Context context;
    private OverallsituationApplication application;
    private CordovaPreferences cordovaPreferences;
    private static String TAG = OpenIMManager.class.getSimpleName();
    private YWIMKit ywimKit=null;
    private int YWMessageCount=0;
    /**
     * application must be set before initYWSDK, which hands it to SysUtil and YWAPI.init. Advice
     * bindings are registered before any kit is created.
     */
    private OpenIMManager(Context context) {
        this.context = context;
        application = (OverallsituationApplication) context.getApplicationContext();
        initYWSDK();
        reqisterAdviceBinder();
        cordovaPreferences=((OverallsituationApplication) context.getApplicationContext()).getCordovaPreferences();
    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed later are
     * ignored.
     */
    public static OpenIMManager getInstance(Context context) {
        if (openIMManager == null) {
            openIMManager = new OpenIMManager(context);
        }
        return openIMManager;
    }

    public void initYWSDK() {
        LogManager.d(TAG,"init initYWSDK");
        SysUtil.setApplication(application);
        // YWAPI.init runs only in the main process; the TCMS service process and any other process
        // skip it.
        if(!SysUtil.isTCMSServiceProcess(application)){
            if (SysUtil.isMainProcess()){
                YWAPI.init(application, "YOUR_OPENIM_APP_KEY");
            }
        }
    }

    public void initIMKit(String userid, String appkey) {
        // Replaces the cached kit outright, whereas getYWIMKit creates one only when none is
        // cached.
        ywimKit = YWAPI.getIMKitInstance(userid, appkey);
    }
    public YWIMKit getYWIMKit(String userid) {
        // An empty userid is treated as a lost session: delUserDevice and logout run for the
        // stored ids, local data is wiped and MainActivity is started.
        if(EmptyUtils.checkEmpty(userid)){
            UserDao userDao = ((OverallsituationApplication) context.getApplicationContext())
                    .getDosession().getUserDao();
            CustomerDao customerDao = ((OverallsituationApplication) context.getApplicationContext())
                    .getDosession().getCustomerDao();

            BehaviorCollectionUtil.getInstance(context).doCollectionMY("3", "14");
            BaofengConfig baofengconfig = BaofengConfig.getInstance(context);
            // deviceid is read before clear() below so it can be written back afterwards and
            // survive the wipe.
            String deviceid = baofengconfig.getValue("deviceid");
            String userId = baofengconfig.getValue("userid");
            UserDevices userDevices = UserDevices.getInstance(context);
            userDevices.delUserDevice(userId, deviceid);
            OpenIMManager openIMManager=OpenIMManager.getInstance(OverallsituationApplication.getInstance());
            openIMManager.LogoutYW(userId);

            BaofengConfig.getInstance(context).clear();
            // The mobile is read from the user table here, before userDao.deleteAll() removes it.
            BaofengConfig.getInstance(context).put("key_latest_login_mobile", userDao.getLoginedUser().getMobile());
            BaofengConfig.getInstance(context).put("isFirst", "false");
            BaofengConfig.getInstance(context).put("YWMessageIsRead", "true");
            BaofengConfig.getInstance(context).put("MessageIsRead", "true");
            ACache.get(context).put("app_cache_second", "second");
            if (!EmptyUtils.checkEmpty(deviceid)) {
                BaofengConfig.getInstance(context).put("deviceid", deviceid);
            }
            userDao.deleteAll();
            customerDao.deleteAll();
            SharedPreferencesOper.setString(context, "KEY_SHOP_UUID", "");
            SharedPreferencesOper.setString(context, "KEY_USER_MOBILE", "");

            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required because context may be the application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pushed", 0);
            context.startActivity(intent);
            AppManager.getAppManager().finishActivity();
        }
        // Reached even after the wipe above, so an empty userid is still passed on.
        YWAPI.setCurrentUser(userid);
        // The kit is created once. Later calls return the cached kit whatever userid they pass,
        // while setCurrentUser still receives the new id.
        if(ywimKit==null){
            ywimKit=YWAPI.getIMKitInstance(userid, YWAPI.getAppKey());
        }
        return ywimKit;
    }

    public void reqisterAdviceBinder() {
        // Binds the custom list, chat and notification classes to their SDK pointcuts. This runs
        // in the constructor, so they are in place before any kit is used.
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT,
                ConversationListUICustomSample.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
                ConversationListOperationCustomSample.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,
                ChattingUICustomSample.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT,
                ChattingOperationCustomSample.class);
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT,
                Notification.class);
    }

    private int count=0;
    private String userId;
    public void LoginYW(String userid) {
       // Kept in a field so the error path and createIM's success callback log in the user of the
       // latest LoginYW call.
       userId=userid;
        YWIMKit kit = getYWIMKit(userid);
        UserProfileHelper.initProfileCallback(kit);
        YWIMCore imCore = kit.getIMCore();
        // Removing first keeps a single registration of the listener when LoginYW runs more than
        // once.
        imCore.removeConnectionListener(connlistener);
        imCore.addConnectionListener(connlistener);
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, "YOUR_OPENIM_PASSWORD");
        kit.getLoginService().login(loginParam, new com.alibaba.mobileim.channel.event.IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                LogManager.d(TAG, "login success..." + arg0.toString());
            }
            @Override
            public void onProgress(int arg0) {
                LogManager.d(TAG, "login loinging...");
            }
            @Override
            public void onError(int errCode, String description) {
                // Error code 1 triggers server registration, which calls LoginYW again on success.
                // This cycle is not counted by registerIM's limit of 5.
                if(errCode==1){
                    createIM(userId);
                }
                LogManager.e(TAG,"login errCode"+errCode);
                LogManager.e(TAG, "login description" + description);
            }

        });
    }

    private void createIM( String userId) {
        String shop_url_register_im = BaofengConfig.getInstance(context).getURL("shop_url_register_im");
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        AppServerCalls serverCalls = AppServerCalls.getAppServerCalls(context);
        serverCalls.post(shop_url_register_im, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int errcode = response.getInt("code");
                    switch (errcode) {
                        case 0:
                            // Uses the field, not the parameter, so the latest LoginYW user is
                            // logged in. Any code other than 0 ends the cycle.
                            LoginYW(OpenIMManager.this.userId);
                            break;
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                LogManager.e(TAG,"createIM errCode"+e.getMessage());
                LogManager.e(TAG,"createIM description"+errorResponse.toString());
            }
        });
    }

    public void LogoutYW(String userid) {
        // Goes through getYWIMKit, so an empty userid also runs its full local wipe before logout.
        YWIMKit kit = getYWIMKit(userid);
        kit.getLoginService().logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                LogManager.d(TAG, "Logout  success...");
            }
            @Override
            public void onProgress(int arg0) {
                LogManager.d(TAG, "Logout loinging...");
            }
            @Override
            public void onError(int errCode, String description) {
                LogManager.e(TAG,"Logout rrCode"+errCode);
                LogManager.e(TAG,"Logout description"+description);
            }
        });
    }

    private IYWConnectionListener connlistener = new IYWConnectionListener() {
        @Override
        public void onReConnecting() {

        }
        @Override
        public void onReConnected() {

        }
        @Override
        public void onDisconnect(int reason, String errStr) {
            // Reason -3: log out and reset the local session
            if(reason==-3){
                UserDao userDao = ((OverallsituationApplication) context.getApplicationContext())
                        .getDosession().getUserDao();
                CustomerDao customerDao = ((OverallsituationApplication) context.getApplicationContext())
                        .getDosession().getCustomerDao();
                // Nothing happens without a logged-in user. Logout is requested for that user and
                // again for the user id held in config.
                User user=userDao.getLoginedUser();
                if(user!=null){
                    LogManager.d(TAG, "connlistener");
                    LogoutYW(user.getUserId());
                    BaofengConfig baofengconfig=BaofengConfig.getInstance(context);
                    // deviceid survives clear() as in getYWIMKit, and the mobile comes from the
                    // user object fetched before deleteAll.
                    String deviceid= baofengconfig.getValue("deviceid");
                    String userId = baofengconfig.getValue("userid");
                    UserDevices userDevices = UserDevices.getInstance(context);
                    userDevices.delUserDevice(userId, deviceid);
                    OpenIMManager openIMManager=OpenIMManager.getInstance(context);
                    openIMManager.LogoutYW(userId);
                    BaofengConfig.getInstance(context).clear();
                    BaofengConfig.getInstance(context).put("key_latest_login_mobile", user.getMobile());
                    BaofengConfig.getInstance(context).put("isFirst", "false");
                    BaofengConfig.getInstance(context).put("YWMessageIsRead", "true");
                    BaofengConfig.getInstance(context).put("MessageIsRead", "true");
                    if (!EmptyUtils.checkEmpty(deviceid)) {
                        BaofengConfig.getInstance(context).put("deviceid", deviceid);
                    }
                    SharedPreferencesOper.setString(context, "KEY_SHOP_UUID", "");
                    SharedPreferencesOper.setString(context, "KEY_USER_MOBILE", "");
                    ACache.get(context).put("app_cache_second", "second");
                    userDao.deleteAll();
                    customerDao.deleteAll();

                    Intent activityIntent = new Intent(context,
                            MainActivity.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.putExtra("pushed", 0);
                    context.startActivity(activityIntent);
                    AppManager.getAppManager().finishActivity();
                }
            }
        }
    };

    public void goCustomerServiceUI(String userid) {
        YWIMKit kit = getYWIMKit(userid);

        // The login state is only logged; the chat screen opens whatever the state is.
        YWLoginState loginState = kit.getIMCore().getLoginState();
        LogManager.d(TAG, userid);
        LogManager.d(TAG, loginState.name());
        // serviceId is null when the preference is unset.
        String serviceId = cordovaPreferences.getString("open_im_service_user_id",null);
        EServiceContact serviceContact = new EServiceContact(serviceId, 0);
         Intent intent = kit.getChattingActivityIntent(serviceContact);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public void registerIM(final String userid) {
        // count grows before the check and is never reset. One manager therefore sends at most 5
        // requests in total, across all user ids, and the sixth call returns at once.
        count++;
        if(count>5) return;
        String shop_url_register_im = BaofengConfig.getInstance(context).getURL("shop_url_register_im");
        RequestParams params = new RequestParams();
        params.put("userId", userid);
        LogManager.d(TAG, "url" + shop_url_register_im);
        LogManager.d(TAG, "userid" + userid);
        AppServerCalls serverCalls = AppServerCalls.getAppServerCalls(context);
        serverCalls.post(shop_url_register_im, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                LogManager.d(TAG, "response" + response.toString());
                try {
                    int errcode = response.getInt("code");
                    switch (errcode){
                        case 0:
                            YWHelper.init(userid,context);
                            break;
                        // -15, -14 and -13 retry, as does any request failure. Code 0 starts
                        // YWHelper, and other codes stop.
                        case -15:
                            registerIM(userid);
                            break;
                        case -14:
                            registerIM(userid);
                            break;
                        case -13:
                            registerIM(userid);
                            break;
                    }
                }catch (JSONException e ){
                    e.printStackTrace();
                }
            }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error,content);
                    LogManager.e(TAG, "content" + content);
                    registerIM(userid);
                }
            });
        }

    public void getYWMessageCount(){
        YWIMKit kit=getYWIMKit(BaofengConfig.getInstance(context).getValue("userid"));
        initYWMessageCount(kit.getConversationService().getAllUnreadCount());
        // Each call adds another listener and none is removed here, so repeated calls report every
        // change once per listener.
        kit.getConversationService().addTotalUnreadChangeListener(new IYWConversationUnreadChangeListener(){
            @Override
            public void onUnreadChange() {
                initYWMessageCount(kit.getConversationService().getAllUnreadCount());
            }
        });
    }

    public void initYWMessageCount(int unread){
        // Stored as the string "true" or "false"; a zero or negative count is stored as "true".
        if(unread>0){
            BaofengConfig.getInstance(context).put("YWMessageIsRead","false");
        }else{
            BaofengConfig.getInstance(context).put("YWMessageIsRead", "true");
        }
    }

}
