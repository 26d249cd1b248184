// Stand-in for Meizu push SubAliasStatus (not served); the answer about an alias subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
    public SubAliasStatus(String code, String message) {
        super(code, message);
    }
}
