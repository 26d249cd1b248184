/*
 * Holds one product of a shop's list, filled through setters. status tells whether the row carries
 * real data or stands in for an empty or failed load, so one list can hold both kinds. Money and
 * stock values are strings, so any sum or comparison needs parsing first, while the int fields
 * read as 0 when never set.
 */
package com.prirenix.it.app.bean;

/**
 * 店铺产品; status: "success" 为真实数据, "no_data"/"failure" 为占位行; productType: LIFE / SALE; type: 0 在售, 1 仓库
 */
public class ProductEntity {
    /**
     * id and productId are separate ints; each reads 0 when unset, so 0 cannot tell a missing id
     * from a real one.
     */
    private int id;
    private int productId;
    private String name;
    private String slogan;
    private String icon;
    private String bannerImg;
    private String bannerUrl;
    private String buyUrl;
    /**
     * Kept as text exactly as supplied; compare prices only after parsing, since as text "9" sorts
     * after "10".
     */
    private String price;
    private String unit;
    private String policyCompanyName;
    private String commission; //佣金
    private String stock; //库存
    private String planCode;
    private String promotionFee;
    private int returnPeriod;
    /**
     * False by default, so a product never marked is not recommended.
     */
    private boolean recommend;
    private String shopUUID;
    /**
     * A free string: nothing here rejects values other than LIFE or SALE.
     */
    private String productType;
    /**
     * Defaults to 0, so a product whose type was never set counts as on sale.
     */
    private int type;
    /**
     * Also an int defaulting to 0, so a row that never received a count reports an empty list.
     */
    private int total; //列表总数
    /**
     * Null until set; "success".equals(status) treats a null status as a placeholder row instead
     * of throwing.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPolicyCompanyName() {
        return policyCompanyName;
    }

    public void setPolicyCompanyName(String policyCompanyName) {
        this.policyCompanyName = policyCompanyName;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getPromotionFee() {
        return promotionFee;
    }

    public void setPromotionFee(String promotionFee) {
        this.promotionFee = promotionFee;
    }

    public int getReturnPeriod() {
        return returnPeriod;
    }

    public void setReturnPeriod(int returnPeriod) {
        this.returnPeriod = returnPeriod;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getShopUUID() {
        return shopUUID;
    }

    public void setShopUUID(String shopUUID) {
        this.shopUUID = shopUUID;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
