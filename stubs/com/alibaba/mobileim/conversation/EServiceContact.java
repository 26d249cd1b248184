// Stand-in for Alibaba OpenIM EServiceContact (not served); a customer-service account.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    private final String userId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
