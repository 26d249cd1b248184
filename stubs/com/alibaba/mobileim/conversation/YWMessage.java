// Stand-in for Alibaba OpenIM YWMessage (not served); one text message held in memory.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final String authorUserId;
    private final String authorAppKey;
    private final String content;
    private final long timeInMillisecond;

    YWMessage(String authorUserId, String authorAppKey, String content) {
        this.authorUserId = authorUserId;
        this.authorAppKey = authorAppKey;
        this.content = content;
        timeInMillisecond = System.currentTimeMillis();
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public String getAuthorAppKey() {
        return authorAppKey;
    }

    public String getContent() {
        return content;
    }

    public long getTimeInMillisecond() {
        return timeInMillisecond;
    }
}
