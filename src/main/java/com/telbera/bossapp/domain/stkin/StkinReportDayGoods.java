/*
 * Holds one goods item's goods-in row for a single day. The row is marked by ocrDate and the
 * item's identity strings, and also carries qty, amount and two further figures. No field depends
 * on another here: showQty and price are set separately, so they match qty and amount only if the
 * caller keeps them so.
 */
package com.telbera.bossapp.domain.stkin;

import java.util.Date;

/**
 * Goods-in totals for one goods item on one day; showQty and price are computed by the report.
 */
public class StkinReportDayGoods {
    /**
     * ocrDate has no initializer, so it reads null until setOcrDate is called. The setter keeps
     * the passed Date object itself, so later changes to that object show through the getter.
     */
    private Date ocrDate;
    /**
     * All six strings in the row, including origin and subcode, start as "" rather than null.
     */
    private String code = "";
    private String name = "";
    private String spec = "";
    private String munit = "";
    private double qty = 0;
    private String showQty = "";
    /**
     * price starts at 0 and is not worked out from amount and qty here.
     */
    private double price = 0;
    private double amount = 0;
    private String origin = "";
    private String subcode = "";

    public Date getOcrDate() {
        return ocrDate;
    }

    public void setOcrDate(Date ocrDate) {
        this.ocrDate = ocrDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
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

    public String getShowQty() {
        return showQty;
    }

    public void setShowQty(String showQty) {
        this.showQty = showQty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSubcode() {
        return subcode;
    }

    public void setSubcode(String subcode) {
        this.subcode = subcode;
    }
}
