/*
 * Holds the app's endpoint table and a two-level key-value store, both reached through one shared
 * instance. The constructor reads base addresses from the Cordova preferences once and joins each
 * with a path into urlMap. getURL looks entries up and isAppUrl matches against them by host.
 * Values live in the in-memory cacheValue map backed by ACache files: put writes both, and
 * getValue falls back to the file when memory is empty. The same instance builds the overflow
 * popup menu, whose clicks pass a login check before opening a screen or sharing.
 */
package com.prirenix.it.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.MainMessageActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.bean.MenuEntity;
import com.prirenix.it.app.bean.ShareEntity;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.PopupMenu;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaPreferences;

public class BaofengConfig {
    /**
     * Created on the first getInstance call and kept afterwards, so the preference values behind
     * urlMap are read only once.
     */
    private static BaofengConfig instance = null;
    private String TAG = BaofengConfig.class.getSimpleName();
    /**
     * Static, and replaced on every getInstance call and on each menu click; ACache lookups,
     * activity launches and dialogs all use whichever context was set last.
     */
    private static Context context;
    /**
     * Filled only in the constructor and never changed afterwards.
     */
    private Map<String, String> urlMap = null;
    /**
     * Null until initCache or setCacheValue runs; getValue, put and clear dereference it, so one
     * of those must come first.
     */
    private Map<String, String> cacheValue = null;

    private String microShopUrl = null;//微店地址
    private String microShopUrl2 = null;//微店地址2
    private String starProductsUrl = null;
    private String platformUrl = null;//平台地址
    private String registerCenterUrl = null;//注册中心地址
    private String behaviorUrl = null;
    private String caifuskyUrl = null;
    private String informationUrl=null;//资讯
    private String newInformationUrl=null;//新版资讯
    private String messageCenterUrl=null;
    private String cardUrl=null;
    /**
     * Refreshed from the user DAO on each checklogin_status call; null when nobody is logged in.
     */
    private User user;

    public BaofengConfig(Context context) {
        // Requires the application object to be OverallsituationApplication, otherwise this cast
        // throws.
        CordovaPreferences config = ((OverallsituationApplication) context.getApplicationContext()).getCordovaPreferences();
        microShopUrl = config.getString("micro_store_url", null);
        microShopUrl2 = config.getString("micro_store_url2", null);
        messageCenterUrl = config.getString("messagecenter",null);
        starProductsUrl = config.getString("StarProducts",null);
        caifuskyUrl = config.getString("caifusky_url", null);
        platformUrl = config.getString("platform_url", null);
        registerCenterUrl = config.getString("register_center_url", null);
        behaviorUrl = config.getString("behavior", null);
        // Preference keys are case-sensitive: "Information" feeds informationUrl, while the
        // lowercase "information" entry is read separately for the information and my-news entries
        // below.
        informationUrl =config.getString("Information",null);
        newInformationUrl =config.getString("Infomation_url",null);
        cardUrl=config.getString("card_url",null);
        // Each value is a base field followed by a fixed path, so shop_url_shop_create becomes
        // microShopUrl + "shop/create"; information and custom_tel are instead copied from
        // preferences as they are.
        urlMap = new HashMap<>();

        //shop
        urlMap.put("shop_url_comment", microShopUrl + "shop/comment/get/");//取数据
        urlMap.put("shop_url_product_list_agent_search_ware_house", microShopUrl + "rest/v1/productStatus/unSale/searchUnsaleProductByName");//搜索需要代发的商品
        urlMap.put("shop_url_product_list_sale", microShopUrl + "rest/v1/productStatus/onSale/list");//取在售商品
        urlMap.put("shop_url_product_list_ware_house", microShopUrl + "rest/v1/productStatus/unSale/list");//取仓库商品
        urlMap.put("shop_url_product_recommend", microShopUrl + "rest/v1/productStatus/onSale/recommend");//设置推荐
        urlMap.put("shop_url_product_cancel_recommend", microShopUrl + "rest/v1/productStatus/onSale/cancelRecommend");//取消推荐
        urlMap.put("shop_url_product_added", microShopUrl + "rest/v1/productStatus/unSale/add");//增加产品(将仓库产品添加到货柜)
        urlMap.put("shop_url_product_shelves", microShopUrl + "rest/v1/productStatus/onSale/remove");//产品下架
        urlMap.put("shop_url_user_behavior_timelien", microShopUrl + "shop/statis/behavior/v2");//用户行为
        urlMap.put("shop_url_product_detail", microShopUrl + "static/prodetail.html");//产品详情
        urlMap.put("shop_url_life_product_detail", microShopUrl + "static/order/v1/product_intro.html");//生活产品详情
        urlMap.put("shop_url_ebao_product_detail", microShopUrl + "static/order/v1/product_intro_ebao.html");//产品详情, 易保
        // Same page as the entry above, but on the second shop base, microShopUrl2.
        urlMap.put("shop_url_ebao_product_detail2", microShopUrl2 + "static/order/v1/product_intro_ebao.html");//产品详情, 易保
        urlMap.put("shop_url_statistice_recent_vistors", microShopUrl + "shop/statis/visitor");//最近访问
        urlMap.put("shop_url_statistice_recent_linechart", microShopUrl + "shop/statis");//线图
        urlMap.put("shop_url_statistice_product", microShopUrl + "shop/statis/product/");//自己的店铺信息详情
        urlMap.put("shop_urlstatistice_chart", microShopUrl + "app/chart.html");//统计数据图表
        urlMap.put("shop_url_shopuuid", microShopUrl + "rest/v1/app/shop/get/shopUuid/");
        urlMap.put("shop_url_detatls", microShopUrl + "rest/v1/app/shop/get/");//自己店铺信息
        urlMap.put("shop_url_star", microShopUrl + "rest/v1/app/shop/getAvrStar/");//服务质量
        urlMap.put("shop_url_update_slogan", microShopUrl + "rest/v1/app/shop/updateSlogan");//更新问候信息
        urlMap.put("shop_url_preview", microShopUrl + "static/index.html");//预览微店H5
        urlMap.put("shop_url_agent_validate", microShopUrl + "angent/validate/");//验证是否已申请代理人
        urlMap.put("shop_url_agent_get", microShopUrl + "angent/get/");//获取代理人信息
        urlMap.put("shop_url_agent_is_checked", microShopUrl + "angent/getAdoptAgent/");//获取代理人是否审核通过
        urlMap.put("shop_url_register_im", microShopUrl + "rest/v1/app/openim/reg");//注册IM
        urlMap.put("shop_url_shop_create", microShopUrl + "shop/create");//创建店铺
        urlMap.put("shop_url_preview", microShopUrl + "static/index.html");//预览地址

        //statistics
        urlMap.put("shop_url_rebate_getstatic", microShopUrl + "rest/v1/statement/list");//获取账单列表
        urlMap.put("shop_url_rebate_getDetails", microShopUrl + "rest/v1/statement/detail");
        urlMap.put("shop_url_rebate_details", microShopUrl + "rest/v1/rebate/getDetails");//获取账单详情
        urlMap.put("shop_url_rebate_getWithdrawDetails", microShopUrl + "rest/v1/rebate/getWithdrawDetails");//获取提现账单详情
        urlMap.put("shop_url_rebate_getIncomeDetails", microShopUrl + "rest/v1/rebate/getIncomeDetails");//收支明细
        urlMap.put("withdrawAccount_push", microShopUrl + "rest/v1/withdrawAccount/push");
        urlMap.put("shop_order", microShopUrl + "app/order/user_myorder.html");//app订单
        urlMap.put("shop_url_withdrawAccount_handlingCharge", microShopUrl + "rest/v1/withdrawAccount/handlingCharge");//获取手续费
        urlMap.put("shop_url_rebate_bankcard_bind", microShopUrl + "rest/v1/rebate/bankcard/bind");//银行绑定
        urlMap.put("shop_url_rebate_bankcard_get", microShopUrl + "rest/v1/rebate/bankcard/get");//获取银行列表
        urlMap.put("shop_url_rebate_bankcard_unbind", microShopUrl + "rest/v1/rebate/bankcard/unbind");//解绑银行
        urlMap.put("shop_statis_totalUV", microShopUrl + "shop/statis/totalUV");//监控统计今日访问总数
        urlMap.put("shop_statis_topProduct", microShopUrl + "shop/statis/topProduct");//监控统计访问收藏排行
        urlMap.put("shop_statis_topNews", microShopUrl + "shop/statis/topNews");//监控统计文章
        urlMap.put("shop_statis_productVisitor", microShopUrl + "shop/statis/productVisitor");//监控统计
        // These two entries use other bases, starProductsUrl and caifuskyUrl, although they sit
        // among the shop entries.
        urlMap.put("plan_book", starProductsUrl + "static/frontend/index.html");//规划书
        urlMap.put("licai_manager", caifuskyUrl + "extHayasset");//理财
        //账单改版请求的后台key
        urlMap.put("shop_url_statement_detail", microShopUrl + "/rest/v1/statement/");
        urlMap.put("shop_url_statement_list", microShopUrl + "/rest/v1/statement/list");


        //base app
        urlMap.put("app_url_baofeng_fromrelation", platformUrl + "user/getFromRelationById");//提成关系
        urlMap.put("app_url_get_customer_by_id", platformUrl + "user/getCustomerById");//客户
        urlMap.put("getfriendsbyuserid",platformUrl+"user/getFriendsByUserId");
        urlMap.put("app_url_check_mobile_get_code", platformUrl + "user/checkMobileAndGetCode");//验证并更新用户
        urlMap.put("app_url_user_login", platformUrl + "v2/user/login");
        urlMap.put("app_url_user_register", platformUrl + "v2/user/regiterUser");
        urlMap.put("app_url_user_validate_token_and_login", platformUrl + "v2/user/checkUserTokenAndLogin");
        urlMap.put("app_url_version_cur", platformUrl + "version/getCurrVersion");
        urlMap.put("app_url_version_get_all", platformUrl + "version/getAllVersion");
        urlMap.put("app_url_version_get_qr_code", platformUrl + "version/getQRCode");
        urlMap.put("app_url_face_update", platformUrl + "user/face/update");
        urlMap.put("app_url_share_get_share_url", platformUrl + "share/getShareUrl");
        urlMap.put("app_url_advert_get_adverts", platformUrl + "advert/getAdverts");
        urlMap.put("app_url_theme_get_bootadvert", platformUrl + "theme/getBootAdvert");
        urlMap.put("app_url_devices_add", platformUrl + "devices/add");
        urlMap.put("app_url_devices_delete", platformUrl + "devices/delete");
        urlMap.put("app_url_remarks_help", platformUrl + "remark/help.html");//帮助
        urlMap.put("app_url_remarks_cash", platformUrl + "remarks/cash.html");//币说明
        urlMap.put("app_url_remarks_account", platformUrl + "remarks/account.html");//账号
        urlMap.put("app_url_remarks_account_shouzhi", platformUrl + "remarks/balanceOfPayments.html");//账号收支明细
        urlMap.put("app_url_share_invite", platformUrl + "remark/invite/yq_prize.html");//邀请有奖
        /***********************分享**********************/
        //分享注册地址前缀
        urlMap.put("app_url_share_invite_register", registerCenterUrl + "v1/invite_register.html");
        //校验是否存在
        urlMap.put("register_center_validate_user_by_mobile", registerCenterUrl + "user/validateUserByMobile");
        //校验是否正确
        urlMap.put("register_center_validate_mobile_code", registerCenterUrl + "user/validatemobileCodeByNameAndMobileAndCode");
        //重配密码
        urlMap.put("register_center_reset_pwd", registerCenterUrl + "user/resetPasswordIsUserCenter");
        //修改手机号
        urlMap.put("register_center_reset_mobile", registerCenterUrl + "user/resetUserMobile");
        //用户行为上报接口
        urlMap.put("behavior_add", behaviorUrl + "behavior/add");
        //资讯
        urlMap.put("information", config.getString("information", null));
        urlMap.put("information_url_detail", informationUrl + "detail.html");
        //客服电话
        urlMap.put("custom_tel", config.getString("custom_tel", null));
        //身份证识别
        urlMap.put("card_head",cardUrl+"user/app/cardUrl?");
        //我的咨讯列表
        urlMap.put("information_url_my_news",config.getString("information",null)+"my-news-list.html");
        //资讯后台接口
        urlMap.put("infomation_banner",newInformationUrl+"rest/ad/loadNews.do");
        // These three share newInformationUrl, read from the "Infomation_url" preference, not
        // informationUrl.
        urlMap.put("infomation_menu",newInformationUrl+"rest/node/load.do");
        urlMap.put("infomation_list", newInformationUrl + "rest/info/load.do");
        //消息中心
        urlMap.put("message_center",messageCenterUrl+"v2/push/findTop100ByCompanyId");
    }

    public static BaofengConfig getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BaofengConfig(context);
        }
        // Runs even when the instance already exists, so the context passed here replaces the one
        // used at construction.
        BaofengConfig.context = context;
        return instance;
    }

    /**
     * Reads memory first and falls back to the ACache file when the memory value counts as empty
     * for EmptyUtils.checkEmpty. The file value is returned without being copied into memory, so
     * the fallback happens again on the next call.
     */
    public String getValue(String key) {
        Object iCache = cacheValue.get(key);
        String value = null;
        // A missing key gives null, which fails instanceof; value then stays null and the file is
        // consulted.
        if (iCache instanceof String) {
            value = (String) iCache;
        }
        if (EmptyUtils.checkEmpty(value)) {
            value = ACache.get(context).getAsString(key);
            LogManager.i(TAG, "内存中无,从文件取");
        }
        LogManager.d(TAG, "key" + key + "    value" + value);
        return value;
    }

    /**
     * Sets the debug, info and error flags of LogManager all to the same value.
     */
    public void setLogs(Boolean isDebug) {
        setLogDebug(isDebug);
        setLogInfo(isDebug);
        setLogError(isDebug);
    }

    public void setLogDebug(Boolean isDebug) {
        LogManager.isDebug = isDebug;
    }

    public void setLogInfo(Boolean isInfo) {
        LogManager.isInfo = isInfo;
    }

    public void setLogError(Boolean isError) {
        LogManager.isError = isError;
    }

    /**
     * Returns null for any key the constructor did not add.
     */
    public String getURL(String key) {
        return urlMap.get(key);
    }

    /**
     * Whether the url is a page of the app's own servers: its host is the host of one of the urls
     * above. Only such pages get the phone number and the JavaScript bridge.
     */
    public boolean isAppUrl(String url) {
        // Concatenating with "" turns a null url into the text "null", which has no host, so null
        // input returns false instead of throwing.
        String host = Uri.parse("" + url).getHost();
        // Only hosts are compared, ignoring case, scheme, port and path; for example, any page on
        // the platform_url host matches. Entries whose value has no host never match, because
        // equalsIgnoreCase(null) is false.
        for (String appUrl : urlMap.values()) {
            if (host != null && host.equalsIgnoreCase(Uri.parse("" + appUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    public Map<String, String> getCacheValue() {
        return cacheValue;
    }

    /**
     * Replaces the memory map with the given one; later put and clear act on the caller's map.
     */
    public void setCacheValue(Map<String, String> cacheValue) {
        this.cacheValue = cacheValue;
    }

    /**
     * Empty input is stored as "", not null. Memory is written before the file, so when the ACache
     * write throws, the value stays in memory only and the failure is just logged.
     */
    public void put(String key, String value) {
        if (EmptyUtils.checkEmpty(value)) {
            value = "";
        }
        cacheValue.put(key, value);

        try {
            ACache.get(context).put(key, value);
        } catch (Exception e) {
            LogManager.e("Put Cache error:" + key + "  value:" + value);
        }
    }

    /**
     * 清理缓存
     */
    public void clear() {
        // Empties the file store first, then the memory map; the map object itself is kept, so put
        // works afterwards without another initCache.
        ACache.get(context).clear();
        cacheValue.clear();
    }


    /**
     * Starts from the full four-entry list and removes every entry whose icon id appears in menu.
     * For example, passing {R.drawable.menu_help} leaves message, home and share, while null or an
     * empty array keeps all four.
     */
    public List<MenuEntity> getMenuData(int[] menu) {
        List<MenuEntity> list = null;
        if (menu == null) {
            list = getMenuData();
        } else {
            list = getMenuData();
            for (int i = 0; i < menu.length; i++) {

                for (int k = 0; k < list.size(); k++) {
                    if (menu[i] == list.get(k).getIcon()) {
                        // Removal shifts later entries down by one; the four icons are distinct,
                        // so each id matches at most one entry.
                        list.remove(k);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The dot shows when YWMessageIsRead or MessageIsRead holds exactly "false"; a missing value
     * (null) hides it.
     */
    public void initTip(View view) {
        //处理小红点
        if ("false".equals(getValue("YWMessageIsRead")) || "false".equals(getValue("MessageIsRead"))) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Opposite in sense to initTip: returns false when either read flag is "false" and true
     * otherwise. getMenuData depends on this sense to set the message dot.
     */
    public boolean getIsTip(){
        if ("false".equals(getValue("YWMessageIsRead")) || "false".equals(getValue("MessageIsRead"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shorthand overloads: no menu filter and no share content, or a filter without share content.
     */
    public void initPopupMenu(View view) {
        initPopupMenu(null, view, null);
    }

    public void initPopupMenu(int[] menu, View view) {
        initPopupMenu(menu, view, null);
    }



    /**
     * Builds a fresh list on each call, in the fixed order message, home, help, share. Only the
     * message entry depends on state, and it reads the read flags at call time.
     */
    public List<MenuEntity> getMenuData() {
        List<MenuEntity> list = new ArrayList<>();
        MenuEntity menu1 = new MenuEntity();
        menu1.setIcon(R.drawable.menu_msg);
        menu1.setText("消息");
        // A false result means an unread flag is set, so the dot is shown.
        if (!getIsTip()) {
            menu1.setShowPoint(true);
        } else {
            menu1.setShowPoint(false);
        }
        MenuEntity menu2 = new MenuEntity();
        menu2.setIcon(R.drawable.menu_main);
        menu2.setText("首页");

        MenuEntity menu3 = new MenuEntity();
        menu3.setIcon(R.drawable.menu_help);
        menu3.setText("帮助");

        MenuEntity menu4 = new MenuEntity();
        menu4.setIcon(R.drawable.menu_share);
        menu4.setText("分享");

        list.add(menu1);
        list.add(menu2);
        list.add(menu3);
        list.add(menu4);
        return list;
    }

    /**
     * Returns true only when a user is logged in, their info state is "true" and a shop_uuid value
     * exists. With isShowToast set, a missing user or shop_uuid leads to the login screen and an
     * incomplete profile leads to InfoIdentificationActivity. The incomplete case stores the user
     * id and logs into IM whether or not isShowToast is set.
     */
    private boolean checklogin_status(boolean isShowToast) {
        user = OverallsituationApplication.getDosession().getUserDao().getLoginedUser();
        String shopUuid = BaofengConfig.getInstance(context).getValue("shop_uuid");
        if (user != null) {
            String user_infostate = user.getInfoState();
            // 用户状态信息 true 完整  false 不完整
            if ("true".equals(user_infostate)) {
                if (EmptyUtils.checkEmpty(shopUuid)) {
                    if (isShowToast) {
                        toLoginActivity();
                    }
                    return false;
                }
                return true;
            } else {
                BaofengConfig.getInstance(context).put("userid", user.getUserId());
                OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
                if (isShowToast) {
                    toUserInfo();
                }
                return false;
            }
        } else {
            if (isShowToast) {
                toLoginActivity();
            }
            return false;
        }
    }

    /**
     * 用户信息
     */
    public void toUserInfo() {
        Intent pIntent = new Intent();
        pIntent.setClass(context, InfoIdentificationActivity.class);
        context.startActivity(pIntent);
    }

    /**
     * 跳到登录页
     */
    protected void toLoginActivity() {
        // Deleting every stored user first means the next checklogin_status finds no user and
        // returns false.
        OverallsituationApplication.getDosession().getUserDao().deleteAll();

        Intent i = new Intent();
        i.setClass(context, LoginActivity.class);
        context.startActivity(i);
    }

    /**
     * Makes the anchor visible, builds the popup once from the filtered menu and makes the anchor
     * toggle it. Because the list is built here, the message dot shows the read flags as they were
     * at this call, not at each opening.
     */
    public void initPopupMenu(int[] menu, View view, final ShareEntity shareEntity) {

        view.setVisibility(View.VISIBLE);
        final PopupMenu popup = new PopupMenu(context, getMenuData(menu));
        popup.setOnPopupMenuSelected(new PopupMenu.OnPopupMenuSelected() {

            @Override
            public void onMenuClick(View menu) {
                // The menu acts for its own screen, whoever called getInstance since.
                context = view.getContext();
                //登录状态判断！
                if (checklogin_status(true)) {
                    // When the login check fails, no case runs and the popup stays open.
                    ImageView img = (ImageView) menu.findViewById(R.id.menu_img);
                    // Each case compares this tag with one of the drawable ids that getMenuData
                    // assigns.
                    int icon = (int) img.getTag();
                    // Every case first records a behaviour event with its own fixed code strings
                    // and only then acts.
                    BehaviorCollectionUtil bcu = BehaviorCollectionUtil.getInstance(context);
                    switch (icon) {
                        case R.drawable.menu_msg:
                            bcu.doCollectionShop("4", "54", "", "");
                            LogManager.d(TAG, "onclic msg");
                            Intent intent = new Intent(context, MainMessageActivity.class);
                            // NEW_TASK lets the launch work even when context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            popup.dismiss();
                            break;
                        case R.drawable.menu_main:
                            bcu.doCollectionShop("4", "55", "", "");
                            LogManager.d(TAG, "onclic main");
                            //返回主界面

                            intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            popup.dismiss();

                            break;
                        case R.drawable.menu_help:
                            bcu.doCollectionShop("4", "56", "", "");
                            LogManager.d(TAG, "onclic help");
                            intent = new Intent(context, RemoteActivity.class);
                            intent.putExtra("url", getURL("app_url_remarks_help"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            popup.dismiss();
                            break;
                        case R.drawable.menu_share:
                            bcu.doCollectionShop("4", "57", "", "");
                            LogManager.d(TAG, "onclic share");
                            // Sharing needs an Activity; with any other context, only the popup
                            // closes.
                            if (context instanceof Activity) {
                                Activity activity = ((Activity) context);
                                if (activity instanceof RemoteActivity) {
                                    ((RemoteActivity) context).share(null);
                                } else {
                                    // Without a ShareEntity, nothing is shown on screens other
                                    // than RemoteActivity.
                                    if (shareEntity != null) {
                                        ShareDialog shareDialog = new ShareDialog(activity);
                                        shareDialog.setTitle(shareEntity.getTitile());
                                        shareDialog.setContent(shareEntity.getContent());
                                        shareDialog.setUrl(shareEntity.getUrl());
                                        shareDialog.setIcon(shareEntity.getIcon());
                                        // QQ is hidden from the platform choices of this dialog.
                                        shareDialog.addHidePlatform(ShareDialog.Platform.QQ);
                                        // Skips showing the dialog on an activity that is already
                                        // finishing, which Android would reject with a window
                                        // error.
                                        if (!activity.isFinishing()) {
                                            shareDialog.show();
                                        }
                                    }
                                }
                            }
                            popup.dismiss();
                            break;
                    }
                }
            }
        });

        // Clicking the anchor shows the popup below it, or closes it if it is already open.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理popWindow 显示与隐藏
                if (popup.isShowing()) {
                    popup.dismiss();
                } else {
                    popup.showAsDropDown(view);
                }
            }

        });

    }

    /**
     * 统一存储key
     */

    public void initCache() {
        // A fresh empty map is assigned first, so each getValue below finds nothing in memory and
        // loads the key from the ACache file. Keys with no stored value are kept as null entries.
        cacheValue = new HashMap<String, String>();

        cacheValue.put("company_id", getValue("company_id"));
        cacheValue.put("deviceid", getValue("deviceid")); //设备ID
        cacheValue.put("MessageId", getValue("MessageId"));//消息ID
        cacheValue.put("MessageType", getValue("MessageType"));//消息类型

        cacheValue.put("slogan", getValue("slogan"));//商铺简介
        cacheValue.put("shop_star", getValue("shop_star"));//商铺服务质量
        cacheValue.put("shop_uuid", getValue("shop_uuid"));//商铺UUID

        cacheValue.put("user", getValue("user"));//用户

        cacheValue.put("userCompanyFullName", getValue("userCompanyFullName"));//公司全名
        cacheValue.put("userface", getValue("userface"));//用户头像
        cacheValue.put("userfacecached", getValue("userfacecached"));//用户头像缓存标记
        cacheValue.put("userid", getValue("userid"));//用户ID
        cacheValue.put("user_infostate", getValue("user_infostate"));//用户资料是否完整
        cacheValue.put("userMobile", getValue("userMobile"));//用户手机号
        cacheValue.put("username", getValue("username"));//用户的名字
        cacheValue.put("usersex", getValue("usersex"));//用户的性别
        cacheValue.put("key_latest_login_mobile", getValue("key_latest_login_mobile"));//用户上次登陆手机号

        LogManager.d(TAG, "初始化cache");
    }
}
