/*
 * Holds one activity entry of a customer as text fields plus a boolean flag, with no logic.
 */
package com.prirenix.it.app.bean;

/**
 * 客户详情中的一条动态; status: "success" 为真实数据, "no_data"/"failure" 为占位行
 */
public class CustomerDetailEntity {
    private String text; //动态内容
    private String createTime;
    /**
     * Has no default, so an entry built without setStatus matches neither the real-data value nor
     * the placeholder values.
     */
    private String status;
    private boolean type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public void setType(boolean type) {
        this.type = type;
    }
}
