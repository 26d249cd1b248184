/*
 * Holds one recent visitor: user id, nickname, avatar url, sex and visit time, plus a status that
 * separates real entries from placeholder rows.
 */
package com.prirenix.it.app.bean;

/**
 * 最近访客; status: "success" 为真实数据, 其他为占位行
 */
public class RecentVisitorEntity {
    /**
     * An int, so a placeholder row that never sets it reads as 0.
     */
    private int userId;
    private String nickname;
    private String headimgurl;
    private String sex;
    /**
     * Kept as text as supplied, not parsed into a date.
     */
    private String visitTime;
    /**
     * Null until set, so compare it as "success".equals(status).
     */
    private String status;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
