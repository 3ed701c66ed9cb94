/*
 * Flat mutable row for the score-for-gift report: each row repeats the member and shop beside one
 * gift's goods and quantity, so a member with several gifts appears across several rows.
 */
package com.telbera.bossapp.domain.vip;

import java.util.Date;

/**
 * One gift taken for score, as received; VipReportScoreToGiftObj groups these rows.
 */
public class VipReportScoreToGift {
    /**
     * Member fields (card number, name and mp) all start as empty strings.
     */
    private String cardnum = "";
    private String name = "";
    private String mp = "";
    /**
     * The date stays null until set; every other field has a non-null default.
     */
    private Date ocrDate;
    private String shopCode = "";
    private String shopName = "";
    /**
     * ocrScore and qty start at 0 and are independent, since nothing here relates the score to the
     * quantity.
     */
    private double ocrScore = 0;
    /**
     * Goods fields start empty and identify the gift itself.
     */
    private String gdCode = "";
    private String gdName = "";
    private String munit = "";
    private double qty = 0;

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

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public double getOcrScore() {
        return ocrScore;
    }

    public void setOcrScore(double ocrScore) {
        this.ocrScore = ocrScore;
    }

    public String getGdCode() {
        return gdCode;
    }

    public void setGdCode(String gdCode) {
        this.gdCode = gdCode;
    }

    public String getGdName() {
        return gdName;
    }

    public void setGdName(String gdName) {
        this.gdName = gdName;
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
}
