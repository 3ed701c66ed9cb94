/*
 * Mutable row for one member card in the score report, joining the card details, the score
 * balance, running totals and the span of the card's consumption; every value is stored and
 * returned as given, and no totals are derived here.
 */
package com.telbera.bossapp.domain.vip;

import java.util.Date;

/**
 * Score and consumption totals for one member card.
 */
public class VipReportScore {
    /**
     * The four text fields start as empty strings, so any that are unset display blank rather than
     * null.
     */
    private String cardnum = "";
    private String name = "";
    private String cardType = "";
    private String mp = "";
    /**
     * Each numeric total starts at 0; score and totalScore are kept apart, and nothing here keeps
     * them consistent with each other.
     */
    private double score = 0;
    private double totalScore = 0;
    private double totalDis = 0;
    private double totalAmount = 0;
    private double fillmoney = 0;
    /**
     * Both consumption times stay null until set, so callers must check for null before formatting
     * or comparing them.
     */
    private Date firstConsumeTime;
    private Date lastConsumeTime;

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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public double getTotalDis() {
        return totalDis;
    }

    public void setTotalDis(double totalDis) {
        this.totalDis = totalDis;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getFillmoney() {
        return fillmoney;
    }

    public void setFillmoney(double fillmoney) {
        this.fillmoney = fillmoney;
    }

    public Date getFirstConsumeTime() {
        return firstConsumeTime;
    }

    public void setFirstConsumeTime(Date firstConsumeTime) {
        this.firstConsumeTime = firstConsumeTime;
    }

    public Date getLastConsumeTime() {
        return lastConsumeTime;
    }

    public void setLastConsumeTime(Date lastConsumeTime) {
        this.lastConsumeTime = lastConsumeTime;
    }
}
