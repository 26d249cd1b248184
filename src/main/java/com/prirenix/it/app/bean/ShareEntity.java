/*
 * Holds the content to share: a title, body text, icon and url, each a string set on its own, with
 * the title reached through getTitile and setTitile.
 */
package com.prirenix.it.app.bean;

/**
 * 分享内容
 */
public class ShareEntity {
    private String titile;
    private String content;
    private String icon;
    private String url;

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
