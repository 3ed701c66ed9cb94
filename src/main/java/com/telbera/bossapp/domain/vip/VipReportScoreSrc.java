/*
 * Holds one raw score row that VipReportScoreSrcObj.getDataFromRawData groups by cardnum; action
 * picks which running total ocrScore is added to, and a cardnum of "more" keeps the row out of the
 * detail lists.
 */
package com.telbera.bossapp.domain.vip;

import java.util.Date;

public class VipReportScoreSrc {
    private String cardnum = "";
    private String name = "";
    private String mp = "";
    /**
     * Compared, ignoring case, against xf, jfdh, czjl and czkj by getDataFromRawData, which calls
     * equalsIgnoreCase on it, so it must not be null there; any other value adds to no total.
     */
    private String action = "";
    /**
     * Has no default and stays null until set.
     */
    private Date ocrDate;
    private double ocrScore = 0;
    private String shop = "";
    private String oper = "";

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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Date getOcrDate() {
        return ocrDate;
    }

    public void setOcrDate(Date ocrDate) {
        this.ocrDate = ocrDate;
    }

    public double getOcrScore() {
        return ocrScore;
    }

    public void setOcrScore(double ocrScore) {
        this.ocrScore = ocrScore;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }
}
