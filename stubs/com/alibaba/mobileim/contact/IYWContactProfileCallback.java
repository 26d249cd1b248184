// Stand-in for Alibaba OpenIM IYWContactProfileCallback (not served); the app supplies users' names and avatars.
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
    /** The profile of a user, or null when the app has none. */
    IYWContact onFetchContactInfo(String userId);
}
