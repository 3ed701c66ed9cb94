/*
 * Mutable row for one card top-up in the deposit report, holding the member, shop, operator,
 * amounts and how the top-up was paid; values pass through unchecked.
 */
package com.telbera.bossapp.domain.vip;

import java.util.Date;

/**
 * One card top-up; mode 0 cash, 1 card, 2 score.
 */
public class VipReportDepositDetail {
    private String cardnum = "";
    private String name = "";
    private String mp = "";
    /**
     * No default date: getOcrDate returns null until one is set.
     */
    private Date ocrDate;
    private String shop = "";
    /**
     * fillMoney and prize are separate totals, and nothing here adds or compares them.
     */
    private double fillMoney = 0;
    private double prize = 0;
    private String oper = "";
    /**
     * Defaults to 0, so a row whose mode is never set reads as cash; setMode accepts any int, not
     * only 0 to 2.
     */
    private int mode = 0;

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

    public double getFillMoney() {
        return fillMoney;
    }

    public void setFillMoney(double fillMoney) {
        this.fillMoney = fillMoney;
    }

    public double getPrize() {
        return prize;
    }

    public void setPrize(double prize) {
        this.prize = prize;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
