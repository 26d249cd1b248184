// Stand-in for Alibaba OpenIM IYWContact (not served); a user's profile as the chat screens show it.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();

    String getShowName();

    String getAvatarPath();
}
