// Stand-in for Meizu push PushNotificationBuilder (not served); the notification style the app may change.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mStatusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        mStatusbarIcon = statusbarIcon;
    }

    public int getmStatusbarIcon() {
        return mStatusbarIcon;
    }
}
