/*
 * Mutable row for one goods line of a member purchase; it carries the date, shop and member beside
 * the goods, quantity and amount, so each line can be shown on its own.
 */
package com.telbera.bossapp.domain.vip;

import java.util.Date;

/**
 * One goods line of a member purchase.
 */
public class VipReportConsumeGdList {
    /**
     * Unlike the other fields, the date has no default: it stays null until setOcrDate is called,
     * so code that reads it must allow for null.
     */
    private Date ocrDate;
    /**
     * Text fields start as empty strings and the totals start at 0.
     */
    private String shop = "";
    private String cardnum = "";
    private String name = "";
    private String gdname = "";
    private String munit = "";
    private double qty = 0;
    private double amount = 0;

    public Date getOcrDate() {
        return ocrDate;
    }

    public void setOcrDate(Date ocrDate) {
        this.ocrDate = ocrDate;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGdname() {
        return gdname;
    }

    public void setGdname(String gdname) {
        this.gdname = gdname;
    }

    public String getMunit() {
        return munit;
    }

    public void setMunit(String munit) {
        this.munit = munit;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
