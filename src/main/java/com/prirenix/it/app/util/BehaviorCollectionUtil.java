/*
 * Sends button-click behaviour records to a server. Each doCollection* method fills a
 * BehaviorEmtity with a module id, a button number and the ids relevant to that screen, skipping
 * ids that EmptyUtils reports empty, then passes it to doCollection. doCollection adds the stored
 * user id and name, the current time, app name, client and version name. It then issues an
 * asynchronous GET to the "behavior_add" URL, and responses are only logged. With no network the
 * record is dropped, not queued.
 */
package com.prirenix.it.app.util;

import android.content.Context;

import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.BehaviorEmtity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 用户点击事件记录
 */
public class BehaviorCollectionUtil {
    private static BehaviorCollectionUtil instance = null;

    String TAG = BehaviorCollectionUtil.class.getSimpleName();
    private Context context;

    public BehaviorCollectionUtil(Context context){
        this.context=context;
    }

    public static BehaviorCollectionUtil getInstance(Context context){
        // A new instance is built when none exists, or when a non-null context is passed whose
        // class differs from this utility's class. With a null context the existing instance is
        // returned; if there is none, the new one holds a null context.
        if(instance == null || (context!=null &&!instance.getClass().equals(context.getClass()))){
            instance = new BehaviorCollectionUtil(context);
        }
        return instance;
    }

    /**
     * 首页
     * @param mkId 功能模块ID
     * @param btnType 功能按钮编号
     * @param newsId 新闻ID
     * @param prodId 商品ID
     */
    public void doCollectionMain(String mkId,String btnType,String newsId,String prodId){
        // Home screen record: news id and product id are set only when non-empty, so unset ids
        // reach the request as whatever the entity's getters return by default.
        BehaviorEmtity behaviorEmtity=new BehaviorEmtity();

        behaviorEmtity.setMkid(mkId);
        behaviorEmtity.setBid(btnType);
        if (!EmptyUtils.checkEmpty(newsId))
            behaviorEmtity.setZxid(newsId);
        if (!EmptyUtils.checkEmpty(prodId))
            behaviorEmtity.setPid(prodId);
        doCollection(behaviorEmtity);
    }

    /**
     * 记录点击次数（客户）
     * @param mkId 功能模块ID
     * @param btnType 功能按钮编号
     * @param custId 客户ID
     */
    public void doCollectionMessageYW(String mkId, String btnType, String custId){
        // Customer variant: only the customer id is added besides module and button.
        BehaviorEmtity behaviorEmtity=new BehaviorEmtity();

        behaviorEmtity.setMkid(mkId);
        behaviorEmtity.setBid(btnType);
        if (!EmptyUtils.checkEmpty(custId))
            behaviorEmtity.setCid(custId);
        doCollection(behaviorEmtity);
    }
    /**
     * Message variant: the message id is stored as mid and sent as "msgid".
     */
    public void doCollectionMessage(String mkId, String btnType, String msgId){
        BehaviorEmtity behaviorEmtity=new BehaviorEmtity();

        behaviorEmtity.setMkid(mkId);
        behaviorEmtity.setBid(btnType);
        if (!EmptyUtils.checkEmpty(msgId))
            behaviorEmtity.setMid(msgId);
        doCollection(behaviorEmtity);
    }


    /**
     * 我的
     * @param mkId 功能模块ID
     * @param btnType 功能按钮编号
     */
    public void doCollectionMY(String mkId,String btnType){
        // The "my" screen sends only module and button; every other id is left unset.
        BehaviorEmtity behaviorEmtity=new BehaviorEmtity();
        behaviorEmtity.setMkid(mkId);
        behaviorEmtity.setBid(btnType);

        doCollection(behaviorEmtity);
    }

    /**
     * 店铺
     * @param mkId 功能模块ID
     * @param btnType 功能按钮编号
     * @param yuId 运营ID
     * @param custId 客户ID
     */
    public void doCollectionShop(String mkId, String btnType, String yuId, String custId){
        // Shop variant carrying both the operation id, sent as "ywid", and the customer id.
        BehaviorEmtity behaviorEmtity=new BehaviorEmtity();

        behaviorEmtity.setMkid(mkId);
        behaviorEmtity.setBid(btnType);
        if (!EmptyUtils.checkEmpty(yuId))
            behaviorEmtity.setYwid(yuId);
        if (!EmptyUtils.checkEmpty(custId))
            behaviorEmtity.setCid(custId);
        doCollection(behaviorEmtity);
    }

    /**
     * 商品购买
     * @param mkId 功能模块ID
     * @param btnType 功能按钮编号
     * @param prodId 商品ID
     */
    public void doCollectionShop(String mkId, String btnType, String prodId){
        // Overload of doCollectionShop for product purchases, chosen by passing three String
        // arguments instead of four.
        BehaviorEmtity behaviorEmtity=new BehaviorEmtity();

        behaviorEmtity.setMkid(mkId);
        behaviorEmtity.setBid(btnType);
        if (!EmptyUtils.checkEmpty(prodId))
            behaviorEmtity.setPid(prodId);
        doCollection(behaviorEmtity);
    }

    /**
     * 功能按钮记录
     * @param behaviorEmtity 功能按钮记录
     */
    public void doCollection(BehaviorEmtity behaviorEmtity) {

        // Without a network the method returns without sending or storing anything, so clicks made
        // offline are lost.
        if (NetworkUtils.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();

            BaofengConfig cfg = BaofengConfig.getInstance(context);
            // When the stored values are empty, guests are sent with userId "-1" and userName
            // "游客". Entity ids map to ywid, msgid, newsid, custid and prodid, the module to
            // btnModule and the button to btnNo.
            String user_id =cfg.getValue("userid");
            String user_name = cfg.getValue("username");
            //运营ID
            params.put("ywid", behaviorEmtity.getYwid());
            //用户ID
            params.put("userId",EmptyUtils.checkEmpty(user_id)?"-1":user_id);
            //用户名称
            params.put("userName",EmptyUtils.checkEmpty(user_name)?"游客":user_name);
            //消息ID
            params.put("msgid",behaviorEmtity.getMid());
            //新闻ID
            params.put("newsid",behaviorEmtity.getZxid());
            //客户ID
            params.put("custid",behaviorEmtity.getCid());
            //商品ID
            params.put("prodid",behaviorEmtity.getPid());
            //功能模块ID
            params.put("btnModule",behaviorEmtity.getMkid());
            //功能按钮编号
            params.put("btnNo",behaviorEmtity.getBid());
            //记录时间
            params.put("createTime", DateUtil.getCurrTime());
            // The fixed app name and client tag are sent on every record, along with the installed
            // version name.
            params.put("appName", "baofeng-app");
            params.put("client", "android");
            params.put("version", AppUtils.getVersionName(context));

            // Sent as a GET with query parameters through AsyncHttpUtils, to the URL stored under
            // the config key "behavior_add"; the handlers only log, so a failed upload is not
            // retried.
            AsyncHttpUtils.get(cfg.getURL("behavior_add"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    LogManager.d(TAG, "onstart...");
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    LogManager.d(TAG, content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A failure logs the error's full stack trace through LogManager.
                    LogManager.e(TAG, BaseUtils.getStackTrace(error));
                }
            });
        }
    }
}
