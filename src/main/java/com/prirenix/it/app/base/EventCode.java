/*
 * Gathers int event codes as public constants that other code can compare against. Each constant
 * has a distinct value: -1, 0 and 99, a run of small hex codes from 0x01 upward, and 8000 and
 * 8001.
 */
package com.prirenix.it.app.base;

public class EventCode {

    public static final int RELOAD_DATA = 8000;
    public static final int RELOAD_ZIXUN= 8001;
    public static final int CODE_GET_STAR = 0x01;
    public static final int CODE_SAVE_SALF = 0x02;
    public static final int CODE_REFRESH_SALE_FRAGMENT = 0x03;
    public static final int CODE_REFRESH_WAREHOUSE_FRAGMENT = 0x04;
    public static final int CODE_STATISTICS_REFRESH_ACTIVITY_FRAGMENT = 0x05;
    public static final int CODE_STATISTICS_REFRESH__LIFE_FRAGMENT = 0x06;
    public static final int CODE_REMOTE_LOIGN_SUCCESS = 0x07;
    public static final int CODE_FINISH_LOGINACTIVITY = 0x08;
    public static final int CODE_SYNC_LOGIN_IM =0x09;//同步云旺登录
    public static final int CODE_MESSAGE_ACT = 0x0A;//活动消息
    public static final int CODE_MESSAGE_SYS = 0x0B;//系统消息
    public static final int CODE_MESSAGE_INFO = 0x0C;//个人消息
    public static final int CODE_INSURANCE_SALE_COUNT = 0x0D;//保险在售订单数
    public static final int CODE_ACTIVITY_SALE_COUNT = 0x0E;//活动在售订单数
    public static final int CODE_INSURANCE_WAREHOUSE_COUNT = 0x0F;//保险仓库订单数
    public static final int CODE_ACTIVITY_WAREHOUSE_COUNT = 0x10;//活动仓库订单数
    /**
     * 0x14 is 20. With 21 to 23 and 25 and 26 below, it carries on after 0x10 (16) without reusing
     * any value.
     */
    public static final int CODE_USER_DEVICE_ADD=0x14;
    /**
     * The close code 26 sits one above the show code 25, so the pair stays distinct from each
     * other and from the hex codes.
     */
    public final static int CLOSE_SHAREBUTTON=26; // 关闭分享按钮
    public final static int SHOE_SHAREBUTTON=25; // 展示分享按钮

    public final static int CODE_MAIN_RIGHT=0x17;
    /**
     * 返点管理
     */
    public final static int CODE_RABATE_MANAGE = 0x15;
    /**
     * 返点管理
     */
    public final static int CODE_RABATE_MANAGE_PUSH = 0x16;
    /**
     * 退出程序
     */
	public static final int CODE_SYSTEM_EXIT = -1;
    /**
     * 0 首页
     */
    public final static int CODE_REFRESH_MAIN = 0;
    public static final int CODE_MAIN = 99;
}
