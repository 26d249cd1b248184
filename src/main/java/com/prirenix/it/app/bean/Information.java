/*
 * Holds one news item: id, title, view count, publish date and its short remark, thumbnail and
 * jump url. DaoSession registers this class with InformationDao. The three constructors set no
 * fields, only the id, or all seven.
 */
package com.prirenix.it.app.bean;

public class Information {
    /**
     * A boxed Long, so it can be null, as it is after the no-arg constructor.
     */
    private Long id;
    private String title; //标题
    /**
     * The view count is kept as text, so any number shown comes straight from the stored string.
     */
    private String views; //图片文字资讯查看量
    private String publishDate; //发布时间
    private String publishDateRemark; //发布时间简说
    private String titleImage; //缩略图
    private String clickJumpUrl; //跳转地址

    public Information() {
    }

    public Information(Long id) {
        this.id = id;
    }

    /**
     * Sets all seven fields at once in declaration order; title and the date texts are taken as
     * given.
     */
    public Information(Long id, String title, String views, String publishDate, String publishDateRemark, String titleImage, String clickJumpUrl) {
        this.id = id;
        this.title = title;
        this.views = views;
        this.publishDate = publishDate;
        this.publishDateRemark = publishDateRemark;
        this.titleImage = titleImage;
        this.clickJumpUrl = clickJumpUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishDateRemark() {
        return publishDateRemark;
    }

    public void setPublishDateRemark(String publishDateRemark) {
        this.publishDateRemark = publishDateRemark;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getClickJumpUrl() {
        return clickJumpUrl;
    }

    public void setClickJumpUrl(String clickJumpUrl) {
        this.clickJumpUrl = clickJumpUrl;
    }
}
