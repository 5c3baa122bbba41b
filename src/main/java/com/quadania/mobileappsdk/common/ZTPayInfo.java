/*
 * Plain holder for one payment's amount, product and currency names, exchange ratio, extra text
 * and order id. The ints default to 0 and the strings to null; the order id stays null until
 * IZTLibBase.payQuadaNia overwrites it with a fresh one.
 */
package com.quadania.mobileappsdk.common;

/**
 * One pay request. payQuadaNia gives it its order id.
 */
public class ZTPayInfo {
    private int amount;
    private String productName;
    private String moneyName;
    private int exchangeRatio;
    private String extra;
    private String orderId;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
