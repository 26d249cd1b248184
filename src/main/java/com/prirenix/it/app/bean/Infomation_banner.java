/*
 * Holds one carousel slide as image address, title and target link, filled by fastjson.
 */
package com.prirenix.it.app.bean;

/**
 * 资讯页轮播图 (fastjson 解析)
 */
public class Infomation_banner {
    private String imgUrl;
    private String name; //标题
    /**
     * The setter stores the link unchanged; the "no:" prefix check falls to the code that reads
     * it.
     */
    private String url; //点击跳转地址, "no:" 开头表示不跳转

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
