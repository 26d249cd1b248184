/*
 * Holds one stored message, built either empty and filled by setters or all at once through the
 * eight-argument constructor. Type and isread are boxed Integer and id a boxed Long, so each may
 * be null when no value was stored; createtime stays a plain string, not a parsed date.
 */
package com.prirenix.it.app.bean;

/**
 * 消息记录 (greenDAO 实体); isread: 0 未读, 1 已读
 */
public class Messagerecord {
    /**
     * Boxed so a record not yet saved can hold null.
     */
    private Long id;
    private Integer type;
    private String title;
    private String cover; //封面图
    private String content;
    private String createtime;
    private String topath; //点击跳转地址
    /**
     * A test like isread == 1 unboxes implicitly and throws a NullPointerException when isread is
     * null.
     */
    private Integer isread;

    public Messagerecord() {
    }

    /**
     * Arguments follow field order, so positional callers must pass cover before content and
     * topath before isread.
     */
    public Messagerecord(Long id, Integer type, String title, String cover, String content, String createtime,
                         String topath, Integer isread) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.cover = cover;
        this.content = content;
        this.createtime = createtime;
        this.topath = topath;
        this.isread = isread;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTopath() {
        return topath;
    }

    public void setTopath(String topath) {
        this.topath = topath;
    }

    public Integer getIsread() {
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }
}
