// Stand-in for Meizu push PushNotificationBuilder (not served); the notification style the app may change.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    /** This stand-in shows no notification, so the icon is not used. */
    public void setmStatusbarIcon(int statusbarIcon) {
    }
}
