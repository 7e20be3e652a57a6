/*
 * Plain holder for one product's display data on the payment page: its SKU, whether it is a
 * subscription, a month count, several ready-made price texts, a numeric price and a unit. There
 * is no logic; unset fields stay null, false or 0.
 */
package com.norrovel.dating.payment.bean;

/**
 * 一个商品在付费页上显示的文字和价格
 */
public class SkuShowTextBean {

    private String sku;
    private boolean sub;
    private String payTime;
    private int month;
    private String payMoPrice;
    private String paySave;
    private String paySumPrice;
    /**
     * The only numeric price; the pay* strings are separate text, so nothing here keeps them in
     * line with price or month.
     */
    private float price;
    private String unit;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
