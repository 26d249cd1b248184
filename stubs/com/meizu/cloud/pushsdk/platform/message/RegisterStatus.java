// Stand-in for Meizu push RegisterStatus (not served); the answer of a registration with its pushId.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        super(code, message);
        this.pushId = pushId;
    }

    @Override
    public String toString() {
        return super.toString() + " pushId=" + pushId;
    }
}
