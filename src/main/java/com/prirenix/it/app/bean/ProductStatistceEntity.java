/*
 * Holds view figures for one product: id, name, icon, type, page views and unique visitors, with
 * status setting real rows apart from placeholder rows.
 */
package com.prirenix.it.app.bean;

/**
 * 产品访问统计; status: "success" 为真实数据, 其他为占位行
 */
public class ProductStatistceEntity {
    private int productId;
    private String productName;
    private String productIcon;
    private String productType; //SALE / LIFE
    /**
     * Both counts are ints defaulting to 0, so a placeholder row that never sets them shows zero.
     */
    private int pv; //浏览量
    private int uv; //访客数
    /**
     * Null until set; comparing as "success".equals(status) sends a null status to the placeholder
     * case.
     */
    private String status;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
