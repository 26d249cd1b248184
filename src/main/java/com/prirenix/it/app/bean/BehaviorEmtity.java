/*
 * Holds the ids that tag one user-behaviour statistics record: a customer-service account plus
 * column, news, file, topic, layout and module ids. It has only plain getters and setters, and
 * every id is a string.
 */
package com.prirenix.it.app.bean;

/**
 * 用户行为统计
 */
public class BehaviorEmtity {
    /**
     * Every field starts as "-1", so an id whose setter is never called still reads "-1" rather
     * than null; passing null to a setter replaces it.
     */
    private String ywid = "-1";//阿里云客服账号
    private String mid = "-1";// 栏目id
    private String zxid = "-1";// 新闻id
    private String cid = "-1";// 文件ID
    private String pid = "-1";// 专题ID
    private String bid = "-1";// 布局ID
    private String mkid = "-1";// 模块ID

    public String getYwid() {
        return ywid;
    }

    public void setYwid(String ywid) {
        this.ywid = ywid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getZxid() {
        return zxid;
    }

    public void setZxid(String zxid) {
        this.zxid = zxid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getMkid() {
        return mkid;
    }

    public void setMkid(String mkid) {
        this.mkid = mkid;
    }
}
