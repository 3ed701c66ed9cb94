/*
 * Holds one report row of strings, a timestamp and two amounts as a mutable bean with plain
 * accessors; realAmt and fillCardAmt are stored separately, and neither is computed from the
 * other.
 */
package com.telbera.bossapp.domain.vip;

import java.util.Date;

public class VipReportFillCardDetain {
    private String cardnum = "";
    private String name = "";
    private String mp = "";
    private String shop = "";
    /**
     * Has no default, so getOcrTime returns null until setOcrTime is called; the setter keeps the
     * caller's Date reference, so later changes to that Date object show through here.
     */
    private Date ocrTime;
    /**
     * Both amounts start at 0 and are stored exactly as set, with no check on sign or scale.
     */
    private double realAmt = 0;
    private double fillCardAmt = 0;
    private String cashier = "";
    private String posno = "";

    public String getPosno() {
        return posno;
    }

    public void setPosno(String posno) {
        this.posno = posno;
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

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public Date getOcrTime() {
        return ocrTime;
    }

    public void setOcrTime(Date ocrTime) {
        this.ocrTime = ocrTime;
    }

    public double getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(double realAmt) {
        this.realAmt = realAmt;
    }

    public double getFillCardAmt() {
        return fillCardAmt;
    }

    public void setFillCardAmt(double fillCardAmt) {
        this.fillCardAmt = fillCardAmt;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }
}
