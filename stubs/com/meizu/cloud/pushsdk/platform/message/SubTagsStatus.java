// Stand-in for Meizu push SubTagsStatus (not served); the answer about a tag subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
    public SubTagsStatus(String code, String message) {
        super(code, message);
    }
}
