/*
 * Carries only a product name, read back through its single getter; the class has no setter.
 */
package com.prirenix.it.app.bean;

/**
 * 收益记录中的产品信息 (Gson 解析)
 */
public class ProductInfo {
    private String productName;

    public String getProductName() {
        return productName;
    }
}
