/*
 * Models one list article as flat fields plus a nested Others object. This mirrors the nested
 * JSON, so the thumbnail is reached as getOthers().getSmallImage().
 */
package com.prirenix.it.app.bean;

/**
 * 资讯列表的一篇文章 (fastjson 解析)
 */
public class Infomation_list_data {
    /**
     * A primitive int, so an article whose JSON has no id reads as 0.
     */
    private int id;
    private String name; //标题
    private String publishDate;
    /**
     * A String rather than a number, so the count arrives and displays as text.
     */
    private String views; //查看量
    /**
     * Null when the JSON has no others object, so the thumbnail lookup must check it first.
     */
    private Others others;

    /** 附加信息 */
    public static class Others {
        private String smallImage; //缩略图

        public String getSmallImage() {
            return smallImage;
        }

        public void setSmallImage(String smallImage) {
            this.smallImage = smallImage;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public Others getOthers() {
        return others;
    }

    public void setOthers(Others others) {
        this.others = others;
    }
}
