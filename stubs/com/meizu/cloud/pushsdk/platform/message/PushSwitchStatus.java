// Stand-in for Meizu push PushSwitchStatus (not served); the answer about the notification and pass-through switches.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
    public PushSwitchStatus(String code, String message) {
        super(code, message);
    }
}
