package com.prirenix.it.app.bean;

import java.math.BigDecimal;

/**
 * 结算单中的一条收益记录 (Gson 解析)
 */
public class IncomeLog {
    private Long addTime; //时间戳
    private BigDecimal amount; //金额
    private int orderStatus; //订单状态, 见 base/OrderStatus
    private String productName; //产品信息, JSON 数组文本, 元素为 ProductInfo

    public Long getAddTime() {
        return addTime;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getProductName() {
        return productName;
    }
}
