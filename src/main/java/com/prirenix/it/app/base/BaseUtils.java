package com.prirenix.it.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.util.DateUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基础工具: shortcuts to the BaofengConfig store and small text helpers.
 */
public class BaseUtils {

    /**
     * 从缓存取值: same as BaofengConfig.getInstance(ctx).getValue(key).
     */
    public static String getValue(Context ctx, String key) {
        return BaofengConfig.getInstance(ctx).getValue(key);
    }

    /**
     * 用户名字, stored at login under "username"
     */
    public static String getUserName(Context ctx) {
        return getValue(ctx, "username");
    }

    /**
     * 用户公司全名, stored at login under "userCompanyFullName"
     */
    public static String getUserCompanyFullName(Context ctx) {
        return getValue(ctx, "userCompanyFullName");
    }

    /**
     * 异常堆栈信息转为文本
     */
    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 在应用内浏览器 (RemoteActivity) 打开 url
     */
    public static void goRemote(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, RemoteActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * Formats a server time "yyyy-MM-dd HH:mm:ss" with the given pattern; text that does not
     * parse is returned unchanged.
     */
    public static String toDateString(String pattern, String dateValue) {
        if (dateValue == null) {
            return "";
        }
        Date date = DateUtil.toDateTime(dateValue);
        return date == null ? dateValue : new SimpleDateFormat(pattern).format(date);
    }
}
