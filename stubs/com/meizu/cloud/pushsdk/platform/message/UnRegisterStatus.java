// Stand-in for Meizu push UnRegisterStatus (not served); the answer of an unregistration.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }
}
