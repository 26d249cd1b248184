// Stand-in for Alibaba OpenIM IYWContactProfileCallback (not served); the app supplies users' names and avatars.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactProfileCallback {
    /** The profile of a user, or null when the app has none. */
    IYWContact onFetchContactInfo(String userId);

    /** The screen that shows a user's profile, or null for none. */
    default Intent onShowProfileActivity(String userId) {
        return null;
    }
}
