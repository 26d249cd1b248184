// Stand-in for Alibaba OpenIM IContactProfileUpdateListener (not served); told when a user's profile has been fetched.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContactProfileUpdateListener {
    void onProfileUpdate(String userId, String appKey);

    @Deprecated
    void onProfileUpdate();
}
