// Stand-in for Meizu push UnRegisterStatus (not served); the answer of an unregistration.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    private final boolean isUnRegisterSuccess;

    public UnRegisterStatus(String code, String message, boolean isUnRegisterSuccess) {
        super(code, message);
        this.isUnRegisterSuccess = isUnRegisterSuccess;
    }

    public boolean isUnRegisterSuccess() {
        return isUnRegisterSuccess;
    }
}
