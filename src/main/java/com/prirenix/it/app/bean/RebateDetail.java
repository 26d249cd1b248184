/*
 * Holds one income or expense entry: a boxed id, the order number, order time, amount and remark,
 * with every field but id kept as a string.
 */
package com.prirenix.it.app.bean;

/**
 * 收支明细的一条记录
 */
public class RebateDetail {
    private Integer id;
    private String orderNo;
    private String orderTime;
    /**
     * Direction and amount share this one string, so a numeric amount has to be split out before
     * any arithmetic.
     */
    private String orderMoney; //收支方向 + 金额
    private String remark;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
