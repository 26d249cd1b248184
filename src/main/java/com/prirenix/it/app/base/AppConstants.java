/*
 * Declares string and int constants only, with no methods, no mutable state and no required call
 * order. Each field is a compile-time constant, so Java copies its value into every class that
 * reads it, and a changed value reaches those classes only after they are recompiled too.
 */
package com.prirenix.it.app.base;

public class AppConstants {
	 /**
	  * These values match what String.valueOf(boolean) returns, so a string built from a boolean
	  * compares equal to them. Boolean.parseBoolean reads them back.
	  */
	 public static final String TRUE="true";
	 public static final String FALSE="false";
	 /**
	  * The value is held as a String rather than a number, so compare it with equals against other
	  * string ids, not with ==.
	  */
	 public static final String UNKNOWN_COMPANY_ID="394633";//unknown

    public static final String NO_DATA = "no_data";

    public static final String ISFirst = "isFirst";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String ERROR = "error";

    /**
     * The four codes are distinct negative ints, so any of them can be told apart from the others
     * and from zero or positive results. Their size does not follow their order here: -8, -6, -2,
     * -10.
     */
    public static final int ERROR_SERVER_CONNECTION_TIMEOUT = -8;
    public static final int ERROR_UNABLE_TO_CONNECT_TO_SERVER = -6;
    public static final int ERROR_SERVER_NOT_FOUND = -2;
    public static final int ERROR_NO_SUCH_AGREEMENT = -10;

    public final static String BEHAVIOR = "behavior";
    public final static String LOG_DEBUG = "LogDebug";
    public final static String LOG_INFO = "LogInfo";
    public final static String LOG_ERROR = "LogError";
    public final static String EXCEPTION_LOG = "ExceptionLog";

    public final static String ACTIVITY_POLICYPLAN_TYPE = "SALE";       //政策方案里面 车险(SALE)   寿险(LIFE)   的区别
    public final static String LIFE_INSURANCE_POLICYPLAN_TYPE = "LIFE";     //寿险的政策方案


    public final static String WECHAT_APP_ID = "wechat_app_id";
	public final static String TENCENT_APP_ID = "tencent_app_id";
    public static final String OPEN_IM_APPKEY = "open_im_appkey";
    public static final String OPEN_IM_SERVICE_USER_ID = "open_im_service_user_id";
    

    public final static String COM_ALIBABA_APP_APPKEY = "com.alibaba.app.appkey";
    public final static String REMOTE_TYPE = "remote_type";
    public final static String REMOTE_BACK_URL = "remote_back_url";
    public final static String URL = "url";
    public final static String TAB_ID = "tabId";
    public final static String POLICYPLAN_TYPE = "policyPlanType";
    public final static String THEME_PIC = "theme_pic";
    public final static String CAIFUSKY_URL = "caifusky_url";
    public final static String CARD_URL = "card_url";

    public final static String PLATFORM_URL = "platform_url";
    public final static String REGISTER_CENTER_URL = "register_center_url";
    public final static String INFOMATION_HOST = "Infomation_host";
    public final static String INFORMATION = "Information";
    public final static String NewINFORMATION = "Infomation_url";
    /**
     * The value ends in a question mark, so text appended to it becomes a query string. For
     * example, appending "id=5" gives "detail.html?id=5".
     */
    public final static String INFORMATION_DETAIL = "detail.html?";

    public final static String GETADVERTS = "GetAdverts";
    public final static String GETBOOTADVERT = "getBootAdvert";
    public final static String STAR_PRDDUCTS = "StarProducts";

    public final static String ADDUSERDEVICE = "addUserDevice";
    public final static String DELUSERDEVICE = "delUserDevice";

    public final static String SYSMESSAGEINFO = ".SysMessageInfo";

    public static final String APP_SHARE_URL_DEFAULT="app_share_url_default";
    /**
     * 店铺相关url常量
     */
    public final static String MICRO_STORE_URL = "micro_store_url";
    /**
     * The value is MICRO_STORE_URL's value with "2" appended, so the two keys stay distinct.
     */
    public final static String MICRO_STORE_URL2 = "micro_store_url2";

    /**
     * AppKeyConstants has a field with the same simple name but the value "message_center".
     * Qualify it by class, because static-importing both makes the bare name ambiguous wherever it
     * is used.
     */
    public final static String MESSAGE_CENTER="messagecenter";
}
