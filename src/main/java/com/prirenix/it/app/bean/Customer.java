/*
 * Plain entity with one getter and setter per field and no logic. Grouping and search values are
 * exactly what the caller stores.
 */
package com.prirenix.it.app.bean;

/**
 * 客户 (greenDAO 实体); belong 为所属经纪人的 userId, alpha 为索引首字母 ("#" 表示非字母), allAlpha 为昵称的拼音首字母串 (搜索用)
 */
public class Customer {
    /**
     * Boxed Long, so it can stay null before the row is saved.
     */
    private Long id;
    private String userId;
    private String belong;
    /**
     * The setter stores any text unchanged, so keeping it to one letter or "#" is up to the
     * caller.
     */
    private String alpha;
    /**
     * Stored as given and not derived from nickname here, so changing the nickname needs a
     * matching update here for search to agree.
     */
    private String allAlpha;
    private String nickname;
    private String headimgurl;
    private String sex;
    private String openImUid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getAllAlpha() {
        return allAlpha;
    }

    public void setAllAlpha(String allAlpha) {
        this.allAlpha = allAlpha;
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

    public String getOpenImUid() {
        return openImUid;
    }

    public void setOpenImUid(String openImUid) {
        this.openImUid = openImUid;
    }
}
