/*
 * A plain holder that the game fills through setters and hands to IZTLibBase.payQuadaNia, which
 * sends every field except orderId in the create-order request.
 */
package com.quadania.mobileappsdk.common;

/**
 * What the game pays for; the order id is set once the platform has made the order.
 */
public class ZTPayInfo {
    private String productId;
    private String zoneId;
    private String productName;
    private String moneyName;
    /**
     * Sent as decimal text.
     */
    private int amount;
    private String charName;
    /**
     * Sent as decimal text under exchange_ratio.
     */
    private int exchangeRatio;
    /**
     * Passed on unchanged as the request's extra field.
     */
    private String extra;
    /**
     * Null until an order succeeds; if the object is reused, it keeps the previous order's id
     * until the next success.
     */
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMoneyName() {
        return moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public int getExchangeRatio() {
        return exchangeRatio;
    }

    public void setExchangeRatio(int exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * payQuadaNia calls this with the server's order_id just before postPayQuadaNia.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
