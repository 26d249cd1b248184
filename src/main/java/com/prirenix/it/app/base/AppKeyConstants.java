/*
 * Declares only public static final String constants and no methods, so it has no state or call
 * order to respect. The constants fall into families: app_url_, shop_url_ and register_center_
 * values; KEY_ values for user, shop and message fields; and numeric-string BEHAVIOR_ codes for
 * modules and buttons. Each is a compile-time constant that Java copies into every reading class,
 * so a changed value takes effect there only after recompiling. Values are case-sensitive and are
 * not always derived from the constant name, so matching stored or remote text must use the exact
 * value.
 */
package com.prirenix.it.app.base;

public class AppKeyConstants {

    /**
     * Most values in this block are the constant name in lower case. For example,
     * APP_URL_USER_LOGIN holds "app_url_user_login".
     */
    public static final String APP_URL_USER_LOGIN = "app_url_user_login";
    public static final String APP_URL_FACE_UPDATE = "app_url_face_update";
    public static final String APP_URL_USER_REGISTER = "app_url_user_register";
    public static final String APP_URL_USER_VALIDATE_TOKEN_AND_LOGIN = "app_url_user_validate_token_and_login";
    public static final String APP_URL_REMARKS_ACCOUNT = "app_url_remarks_account";
    public static final String APP_URL_REMARKS_CASH = "app_url_remarks_cash";
    public static final String APP_URL_REMARKS_ACCOUNT_SHOUZHI = "app_url_remarks_account_shouzhi";
    public static final String APP_URL_REMARKS_HELP = "app_url_remarks_help";

    public static final String APP_URL_CHECK_MOBILE_GET_CODE = "app_url_check_mobile_get_code";


    public static final String APP_URL_VERSION_GET_ALL = "app_url_version_get_all";
    public static final String APP_URL_VERSION_GET_QR_CODE = "app_url_version_get_qr_code";
    public static final String  APP_URL_VERSION_CUR="app_url_version_cur";
    public static final String APP_URL_THEME_GET_BOOTADVERT = "app_url_theme_get_bootadvert";

    public static final String APP_URL_SHARE_INVITE = "app_url_share_invite";
    public static final String APP_URL_SHARE_INVITE_REGISTER = "app_url_share_invite_register";
    public static final String APP_URL_SHARE_GET_SHARE_URL = "app_url_share_get_share_url";
    public static final String APP_URL_GET_CUSTOMER_BY_ID = "app_url_get_customer_by_id";
    /**
     * Unlike its neighbours, this value has no app_url_ prefix and no underscores. A key rebuilt
     * from the constant name would be "app_url_get_friends_by_user_id", which does not equal it.
     */
    public static final String APP_URL_GET_FRIENDS_BY_USER_ID = "getfriendsbyuserid";
    public static final String APP_URL_DOWNLOAD_APP_URL = "app_url_download_app_url";


    /**
     * 店铺相关用常量
     */
    public static final String APP_URL_ADVERT_GET_ADVERTS = "app_url_advert_get_adverts";



    /***************************************************** 行为记录 start********************************************************/
    public static final String BEHAVIOR_ADD = "behavior_add"; //行为添加

    /**
     * Module codes run from "1" to "4", and button codes also start at "1". So "1" is both
     * BEHAVIOR_MODLE_MAIN and BEHAVIOR_BUTTON_BANNER, and a code can only be read together with
     * the group it came from.
     */
    public final static String BEHAVIOR_MODLE_MAIN = "1";
    public final static String BEHAVIOR_MODLE_MESSAGE = "2";
    public final static String BEHAVIOR_MODLE_MY = "3";
    public final static String BEHAVIOR_MODLE_MICROSHOP = "4";
    /**
     * Button codes run without a gap from "1" to "61", each number used once. Giving a new button
     * "62" keeps every button code distinct.
     */
    public final static String BEHAVIOR_BUTTON_BANNER = "1";
    public final static String BEHAVIOR_BUTTON_MICROSHOP = "2";
    public final static String BEHAVIOR_BUTTON_PLAN = "3";
    public final static String BEHAVIOR_BUTTON_INFOMATION = "4";
    public final static String BEHAVIOR_BUTTON_INTEGRAL = "5";
    public final static String BEHAVIOR_BUTTON_INFOMATION_LIST = "6";
    public final static String BEHAVIOR_BUTTON_INFOMATION_ALL = "7";
    public final static String BEHAVIOR_BUTTON_YX_MESSAGE_LIST = "8";
    public final static String BEHAVIOR_BUTTON_ACT_MESSAGE_LIST = "9";
    /**
     * This is the first two-digit code. The codes are strings, so they sort lexically: "10" comes
     * before "2". Parse them with Integer.parseInt before sorting or range checks.
     */
    public final static String BEHAVIOR_BUTTON_SYS_MESSAGE_LIST = "10";
    public final static String BEHAVIOR_BUTTON_PUSH_MESSAGE_LIST = "11";
    public final static String BEHAVIOR_BUTTON_MY_HEADIMG = "12";
    public final static String BEHAVIOR_BUTTON_PERSONAL = "13";
    public final static String BEHAVIOR_BUTTON_LOGOUT = "14";
    public final static String BEHAVIOR_BUTTON_SCORE = "15";
    public final static String BEHAVIOR_BUTTON_INTRODUCE = "16";
    public final static String BEHAVIOR_BUTTON_VERSION_UPDATE = "17";
    public final static String BEHAVIOR_BUTTON_LOG_UPDATE = "18";
    public final static String BEHAVIOR_BUTTON_FEEDBACK = "19";

    /**
     * Numbering carries on from "19" to "20" across the blank line, so the break does not start a
     * new range.
     */
    public final static String BEHAVIOR_BUTTON_SHARE = "20";
    public final static String BEHAVIOR_BUTTON_SHARE_FRIEND = "21";
    public final static String BEHAVIOR_BUTTON_HELP = "22";
    public final static String BEHAVIOR_BUTTON_AUTHENTICATION = "23";
    public final static String BEHAVIOR_BUTTON_AUTHENTICATION_SHARE = "24";
    public final static String BEHAVIOR_BUTTON_PERSONAL_SAVE = "25";


    /**
     * Codes "26" to "43" continue the shared button range rather than starting a separate shop
     * range. A lookup on the code alone cannot tell them from other buttons.
     */
    public final static String BEHAVIOR_BUTTON_PRODUCT_MANAGEMENT = "26";
    public final static String BEHAVIOR_BUTTON_PRODUCT_MANAGEMENT_CUSTOMER = "27";
    public final static String BEHAVIOR_BUTTON_ORDER_MANAGEMENT = "28";
    public final static String BEHAVIOR_BUTTON_REBATE_MANAGEMENT = "29";
    public final static String BEHAVIOR_BUTTON_REBATE_MANAGEMENT_RULE = "30";
    public final static String BEHAVIOR_BUTTON_REBATE_MANAGEMENT_DETAIL = "31";
    public final static String BEHAVIOR_BUTTON_COMMENT_MANAGEMENT = "32";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_STATISTICS = "33";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_STATISTICS_PRODUCT = "34";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_STATISTICS_VISITOR = "35";
    public final static String BEHAVIOR_BUTTON_CUSTOMER_MANAGEMENT = "36";
    public final static String BEHAVIOR_BUTTON_CUSTOMER_MANAGEMENT_LIST = "37";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_PREVIEW = "38";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_SHARE = "39";
    public final static String BEHAVIOR_BUTTON_MY_PRODUCT = "40";
    public final static String BEHAVIOR_BUTTON_MY_VISITOR = "41";
    public final static String BEHAVIOR_BUTTON_TOP_PRODUCT = "42";
    public final static String BEHAVIOR_BUTTON_TOP_NEWS = "43";

    /**
     * Codes "44" to "50" follow directly after "43". The three statistics codes here sit apart
     * from the earlier statistics codes "33" to "35", so a range check on one block misses the
     * other.
     */
    public final static String BEHAVIOR_BUTTON_HOME_MSG_MENU = "44";
    public final static String BEHAVIOR_BUTTON_INFOMATION_MSG_MENU = "45";
    public final static String BEHAVIOR_BUTTON_CLIENT_MSG_MENU = "46";
    public final static String BEHAVIOR_BUTTON_MY_MSG_MENU = "47";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_STATISTICS_MICROSHOP = "48";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_STATISTICS_PRODUCT_LIST = "49";
    public final static String BEHAVIOR_BUTTON_MICROSHOP_STATISTICS_VISITOR_LIST = "50";
    //设置管理
    public final static String BEHAVIOR_BUTTON_SETTING_MANAGEMENT = "51";
    /**
     * The settings codes occupy "51" to "53".
     */
    public final static String BEHAVIOR_BUTTON_SETTING_FACE = "52";
    public final static String BEHAVIOR_BUTTON_SETTING_SELF_INTRO = "53";


    //底部 消息 总菜单信息
    public final static String BEHAVIOR_BUTTON_MENU_MSG = "54";
    /**
     * The bottom-menu codes occupy "54" to "57".
     */
    public final static String BEHAVIOR_BUTTON_MENU_MAIN = "55";
    public final static String BEHAVIOR_BUTTON_MENU_HELP = "56";
    public final static String BEHAVIOR_BUTTON_MENU_SHARE = "57";

    /**
     * Codes "58" to "61" are the highest button codes defined, so "61" is the current end of the
     * range.
     */
    public final static String BEHAVIOR_BUTTON_HOME_TAB="58";
    public final static String BEHAVIOR_BUTTON_INFOMATION_TAB="59";
    public final static String BEHAVIOR_BUTTON_CLIENT_TAB="60";
    public final static String BEHAVIOR_BUTTON_MY_TAB="61";

    /***************************************************** 行为记录 end********************************************************/

    public static final String KEY_DEVICE_ID="deviceid";
    /**
     * These key values are all distinct. "user" is a prefix of "userid", "username" and others,
     * but equals compares whole strings, so they never match each other.
     */
    public static final String KEY_USER = "user";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_USER_SEX = "usersex";
    public static final String KEY_USER_FACE = "userface";
    public static final String KEY_USER_FACE_CACHED = "userfacecached";//已经通过http协议上传好头像，直接返回加载即可。
    public static final String KEY_CREDENTIAL = "user_credential";
    public static final String KEY_STATUS_IDCARD = "status_idcard";
    public static final String KEY_SHOP_UUID = "shop_uuid";
    public static final String KEY_SHOP_STAR = "shop_star";
    public static final String KEY_COMPANY_ID ="company_id";
    /**
     * Values here are mixed-case and case-sensitive. "YWMessageIsRead" and "MessageIsRead" differ
     * only by the "YW" prefix, so an endsWith check on "MessageIsRead" matches both.
     */
    public static final String KEY_YWMESSAGE_ISREAD = "YWMessageIsRead";
    public static final String KEY_MESSAGE_ISREAD = "MessageIsRead";
    public static  final  String KEY_MESSAGE_ID = "MessageId";
    public static  final  String KEY_MESSAGE_TYPE = "MessageType";
    /**
     * SHOP_URL_TOPNEWS and SHOP_URL_TOPPRODUCT hold these same texts with "shop_" prepended, so
     * each pair stays two distinct strings.
     */
    public static final String KEY_STATIS_TOPNEWS="statis_topNews";
    public static final String KEY_STATIS_TOPPRODUCT="statis_topProduct";
    public static final String KEY_USER_COMPANY_FULL_NAME="userCompanyFullName";
    public static final String KEY_USER_INFOSTATE="user_infostate";

    public static final String APP_URL_DEVICES_ADD = "app_url_devices_add";         //推送服务添加绑定设备
    public static final String APP_URL_DEVICES_DELETE = "app_url_devices_delete";       //推送服务解除绑定设备


    public static final String APP_URL_BAOFENG_FROMRELATION = "app_url_baofeng_fromrelation";       //获取暴风影音相关的VideoId


    /***************************************************** 朋友圈 start********************************************************/

    public final static String KEY_YWMESSAGE_COUNT = "YWMessageCount";
    /**
     * "custom_tel" and "info_data" follow the lower-case underscore style, unlike the camel-case
     * key just before them.
     */
    public final static String KEY_CUSTOM_TEL = "custom_tel";
    public final static String KEY_INFO_DATA = "info_data";

    /***************************************************** 朋友圈 end********************************************************/


    /***************************************************** 帮助ss start********************************************************/
    public final static String NEWINFOMATION_MENU = "infomation_menu";
    /**
     * All three values share the "infomation_" prefix, spelled as written here. A prefix match on
     * "information_" finds none of them.
     */
    public final static String NEWINFOMATION_BANNER = "infomation_banner";
    public final static String NEWINFOMATION_LIST = "infomation_list";
    /***************************************************** 帮助 end********************************************************/

    public final static String INFOMATION_URL_MY_NEWS = "information_url_my_news";
    /**
     * The index value "information" carries no suffix, while its two neighbours start with
     * "information_". So a prefix check on "information_" excludes the index key.
     */
    public final static String INFOMATION_URL_DETAIL = "information_url_detail";
    public final static String INFOMATION_URL_INDEX = "information";        //壹点资讯首页

    /***************************************************** 注册中心 start********************************************************/
    public final static String  REGISTER_CENTER_RESET_MOBILE = "register_center_reset_mobile";//修改手机号码
    /**
     * Each value here is the constant name in lower case and starts with "register_center_".
     */
    public final static String REGISTER_CENTER_VALIDATE_USER_BY_MOBILE = "register_center_validate_user_by_mobile";//根据手机号验证用户是否存在
    public final static String REGISTER_CENTER_VALIDATE_MOBILE_CODE = "register_center_validate_mobile_code";//根据验证码
    public final static String REGISTER_CENTER_RESET_PWD = "register_center_reset_pwd";//重新设置密码
    /**
     * 忘记密码，我的头像，修改密码  new
     */
    public static final String KEY_SHOP_SLOGAN="slogan";
    /**
     * Unlike most keys, this value is stored as "key_latest_login_mobile", with the "key_" part
     * kept in the text.
     */
    public static final String KEY_LATEST_LOGIN_MOBILE="key_latest_login_mobile";
    public static final String KEY_USER_MOBILE="userMobile";
    /***************************************************** 注册中心 end********************************************************/

    /***************************************************** 店铺 start********************************************************/
    public static final String SHOP_URL_PREVIEW = "shop_url_preview";
    /**
     * Values in this shop block do not share one prefix. Some start with "shop_url_", some with
     * "shop_statis_", and several, such as "plan_book" and "withdrawAccount_push", have neither.
     * Selecting the block by prefix will therefore miss members.
     */
    public static final String SHOP_URL_PRODUCT_LIST_SALE = "shop_url_product_list_sale";
    public static final String SHOP_URL_PRODUCT_LIST_WARE_HOUSE = "shop_url_product_list_ware_house";
    public static final String SHOP_URL_PRODUCT_LIST_AGENT_SEARCH_WARE_HOUSE = "shop_url_product_list_agent_search_ware_house";
    public static final String SHOP_URL_PRODUCT_DETAIL = "shop_url_product_detail";
    public static final String SHOP_URL_PRODUCT_ADDED = "shop_url_product_added";
    public static final String SHOP_URL_PRODUCT_SHELVES = "shop_url_product_shelves";
    public static final String SHOP_URL_REGISTER_IM = "shop_url_register_im";
    public static final String SHOP_URL_SHOPUUID="shop_url_shopuuid";

    public static final String KEY_STATUS_NAME = "status_name";
    public static final String SHOP_URL_DETAILS = "shop_url_detatls";
    public static final String SHOP_URL_AGENT_VALIDATE = "shop_url_agent_validate";
    public static final String SHOP_URL_AGENT_GET = "shop_url_agent_get";
    public static final String SHOP_URL_AGENT_IS_CHECKED = "shop_url_agent_is_checked";
    public static final String SHOP_URL_STAR = "shop_url_star";
    public static final String SHOP_URL_COMMENT = "shop_url_comment";
    /**
     * This value starts with "shop_urlstatistice": the character after "shop_url" is "s", not an
     * underscore. A startsWith check on "shop_url_" returns false for it.
     */
    public static final String SHOP_URL_STATISTICS_CHART = "shop_urlstatistice_chart";
    public static final String SHOP_URL_STATISTICS_RECENT_VISTORS = "shop_url_statistice_recent_vistors";
    public static final String SHOP_URL_STATISTICS_RECENT_LINECHART = "shop_url_statistice_recent_linechart";
    public static final String SHOP_URL_STATISTICS_PRODUCT = "shop_url_statistice_product";
    /**
     * These four values use the "shop_statis_" prefix and camel-case tails such as
     * "productVisitor". Matching must respect that case.
     */
    public static final String SHOP_URL_PRODUCTVISITOR = "shop_statis_productVisitor";
    public static final String SHOP_URL_TOPNEWS="shop_statis_topNews";
    public static final String SHOP_URL_TOPPRODUCT="shop_statis_topProduct";
    public static final String SHOP_URL_TOTALUV="shop_statis_totalUV";
    public static final String SHOP_URL_UPDATE_SLOGAN="shop_url_update_slogan";
    public static final String SHOP_URL_SHOP_CREATE="shop_url_shop_create";
    //新订单管理对账单
    public static final String SHOP_URL_STATEMENT_LIST="shop_url_statement_list";
    //新订单管理对账单查询明细
    public static final String SHOP_URL_STATEMENT_DETAIL="shop_url_statement_detail";
    //获取服务产品明细
    public static final String SHOP_URL_EBAO_PRODUCT_DETAIL = "shop_url_ebao_product_detail";
    /**
     * The value is SHOP_URL_EBAO_PRODUCT_DETAIL's value with "2" appended, so the two keys never
     * compare equal.
     */
    public static final String SHOP_URL_EBAO_PRODUCT_DETAIL2 = "shop_url_ebao_product_detail2";
	public static final String SHOP_URL_LIFE_PRODUCT_DETAIL = "shop_url_life_product_detail";    //获取理财产品
    public static final String SHOP_URL_PRODUCT_RECOMMEND="shop_url_product_recommend";
    public static final String SHOP_URL_PRODUCT_CANCEL_RECOMMEND="shop_url_product_cancel_recommend";
    /**
     * 返利管理相关常量
     */
    public static final String SHOP_URL_REBATE_BANKCARD_GET="shop_url_rebate_bankcard_get";
    /**
     * The bank-card values are fully lower case. Later rebate values carry camel case, such as
     * "getDetails" and "getIncomeDetails", and equals treats "getdetails" as a different string.
     */
    public static final String SHOP_URL_REBATE_BANKCARD_BIND="shop_url_rebate_bankcard_bind";
    public static final String SHOP_URL_REBATE_BANKCARD_UNBIND="shop_url_rebate_bankcard_unbind";
    public static final String SHOP_URL_REBATE_GETDETAILS="shop_url_rebate_getDetails";
    public static final String SHOP_URL_REBATE_GETSTATIS="shop_url_rebate_getstatic";
    public static final String SHOP_URL_REBATE_DETAILS="shop_url_rebate_details";
    public static final String SHOP_URL_REBATE_GETINCOMEDETAILS="shop_url_rebate_getIncomeDetails";
    public static final String SHOP_URL_REBATE_GETWITHDRAWDETAILS="shop_url_rebate_getWithdrawDetails";
    public static final String SHOP_URL_WITHDRAWACCOUNT_HANDLINGCHARGE="shop_url_withdrawAccount_handlingCharge";
    /**
     * The value has no "shop_url_" prefix even though the constant name has one. Code that
     * rebuilds the value from the name would produce "shop_url_withdrawaccount_push", which
     * differs.
     */
    public static final String SHOP_URL_WITHDRAWACCOUNT_PUSH="withdrawAccount_push";
    public static final String SHOP_URL_USER_BEHAVIOR_TIMELINE  = "shop_url_user_behavior_timelien";
    public static final String PLAN_BOOK ="plan_book";
    public static final String SHOP_ORDER ="shop_order";
    public final static String LICAI_MANAGER = "licai_manager";
    /**
     * This shares its simple name with AppConstants.MESSAGE_CENTER, which holds "messagecenter"
     * without the underscore. The result depends on which class is named, so reference it as
     * AppKeyConstants.MESSAGE_CENTER.
     */
    public final static String MESSAGE_CENTER="message_center";
    public static final String CARD_HEAD = "card_head";



    /***************************************************** 店铺 end********************************************************/


}
