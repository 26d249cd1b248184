package com.prirenix.it.app.bean;

/**
 * 首页轮播广告 (greenDAO 实体, 也由 Gson 从 "adv" 数组解析)
 */
public class Banner {
    private Long id;
    private String picUrl; //图片地址
    private String topath; //点击跳转地址, "no:" 开头表示不跳转

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTopath() {
        return topath;
    }

    public void setTopath(String topath) {
        this.topath = topath;
    }
}
