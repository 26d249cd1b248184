/*
 * Holds one comment row as plain text fields with getters and setters and no logic. Every field,
 * the star count and time included, is a String.
 */
package com.prirenix.it.app.bean;

/**
 * 评论管理列表的一行; status: "success" 为真实数据, "no_data"/"failure" 为占位行
 */
public class CommentEntity {
    private String name;
    private String face;
    private String content;
    /**
     * Kept as text, so any numeric use needs parsing first.
     */
    private String starNo;
    private String createTime;
    /**
     * Has no default, so a row whose status is never set is null and matches none of the three
     * values.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarNo() {
        return starNo;
    }

    public void setStarNo(String starNo) {
        this.starNo = starNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
