// Stand-in for Alibaba OpenIM YWAPI (not served); keeps the app key, the current user and one in-memory kit per user.
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static String appKey;
    private static String currentUser;
    private static final Map<String, YWIMKit> kits = new HashMap<>();

    public static void init(Application application, String key) {
        SysUtil.setApplication(application);
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setCurrentUser(String userId) {
        currentUser = userId;
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    /** The same kit (and so the same conversations) is returned for the same user and app key. */
    public static synchronized YWIMKit getIMKitInstance(String userId, String key) {
        String id = userId + "\n" + key;
        YWIMKit kit = kits.get(id);
        if (kit == null) {
            kit = new YWIMKit(userId, key);
            kits.put(id, kit);
        }
        return kit;
    }
}
