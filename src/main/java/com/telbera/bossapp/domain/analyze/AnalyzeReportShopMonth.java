/*
 * Carries one shop's figures for a given year and month as mutable fields. These are the current,
 * pre and last sale amount, profit and bill count, six hb and tb rates, a showTime label and an
 * orderTime integer. Every field starts at "" or 0 through its initializer, and the setters store
 * values without checks. No method here computes a rate from the amounts, so whoever fills the
 * object sets each rate alongside the figures it belongs to.
 */
package com.telbera.bossapp.domain.analyze;

@SuppressWarnings("unused")
public class AnalyzeReportShopMonth {
    private String shopCode = "";
    private String shopName = "";
    /**
     * theYear and theMonth are plain ints with no range check. An object that was never set
     * reports year 0 and month 0.
     */
    private int theYear = 0;
    private int theMonth = 0;
    /**
     * The cur group is the first of three parallel groups (cur, pre, last), each holding an
     * amount, a profit and a bill count.
     */
    private double curSaleAmt = 0;
    private double curSaleProfit = 0;
    private int curBillCount = 0;
    /**
     * The pre group mirrors the cur group field for field, except for the type of its bill count.
     */
    private double preSaleAmt = 0;
    private double preSaleProfit = 0;
    /**
     * preBillCount is a double while curBillCount and lastBillCount are ints, so its getter and
     * setter use double, and code that copies counts between groups must convert.
     */
    private double preBillCount = 0;
    private double lastSaleAmt = 0;
    private double lastSaleProfit = 0;
    private int lastBillCount = 0;
    /**
     * showTime is free text kept apart from theYear and theMonth, and setting one does not update
     * the others.
     */
    private String showTime = "";
    /**
     * orderTime is a separate int beside showTime. Nothing here derives it from the year or month
     * fields or checks that they agree.
     */
    private int orderTime = 0;
    /**
     * The three hb rates and the three tb rates are six independent doubles. Each setter replaces
     * only its own field, so a caller that changes an amount must also refresh any rate built from
     * it.
     */
    private double hbSaleRate = 0;
    private double hbProfitRate = 0;
    private double hbBillCountRate = 0;
    private double tbSaleRate = 0;
    private double tbProfitRate = 0;
    private double tbBillCountRate = 0;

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

    public int getTheYear() {
        return theYear;
    }

    public void setTheYear(int theYear) {
        this.theYear = theYear;
    }

    public int getTheMonth() {
        return theMonth;
    }

    public void setTheMonth(int theMonth) {
        this.theMonth = theMonth;
    }

    public double getCurSaleAmt() {
        return curSaleAmt;
    }

    public void setCurSaleAmt(double curSaleAmt) {
        this.curSaleAmt = curSaleAmt;
    }

    public double getCurSaleProfit() {
        return curSaleProfit;
    }

    public void setCurSaleProfit(double curSaleProfit) {
        this.curSaleProfit = curSaleProfit;
    }

    public int getCurBillCount() {
        return curBillCount;
    }

    public void setCurBillCount(int curBillCount) {
        this.curBillCount = curBillCount;
    }

    public double getPreSaleAmt() {
        return preSaleAmt;
    }

    public void setPreSaleAmt(double preSaleAmt) {
        this.preSaleAmt = preSaleAmt;
    }

    public double getPreSaleProfit() {
        return preSaleProfit;
    }

    public void setPreSaleProfit(double preSaleProfit) {
        this.preSaleProfit = preSaleProfit;
    }

    public double getPreBillCount() {
        return preBillCount;
    }

    public void setPreBillCount(double preBillCount) {
        this.preBillCount = preBillCount;
    }

    public double getLastSaleAmt() {
        return lastSaleAmt;
    }

    public void setLastSaleAmt(double lastSaleAmt) {
        this.lastSaleAmt = lastSaleAmt;
    }

    public double getLastSaleProfit() {
        return lastSaleProfit;
    }

    public void setLastSaleProfit(double lastSaleProfit) {
        this.lastSaleProfit = lastSaleProfit;
    }

    public int getLastBillCount() {
        return lastBillCount;
    }

    public void setLastBillCount(int lastBillCount) {
        this.lastBillCount = lastBillCount;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(int orderTime) {
        this.orderTime = orderTime;
    }

    public double getHbSaleRate() {
        return hbSaleRate;
    }

    public void setHbSaleRate(double hbSaleRate) {
        this.hbSaleRate = hbSaleRate;
    }

    public double getHbProfitRate() {
        return hbProfitRate;
    }

    public void setHbProfitRate(double hbProfitRate) {
        this.hbProfitRate = hbProfitRate;
    }

    public double getHbBillCountRate() {
        return hbBillCountRate;
    }

    public void setHbBillCountRate(double hbBillCountRate) {
        this.hbBillCountRate = hbBillCountRate;
    }

    public double getTbSaleRate() {
        return tbSaleRate;
    }

    public void setTbSaleRate(double tbSaleRate) {
        this.tbSaleRate = tbSaleRate;
    }

    public double getTbProfitRate() {
        return tbProfitRate;
    }

    public void setTbProfitRate(double tbProfitRate) {
        this.tbProfitRate = tbProfitRate;
    }

    public double getTbBillCountRate() {
        return tbBillCountRate;
    }

    public void setTbBillCountRate(double tbBillCountRate) {
        this.tbBillCountRate = tbBillCountRate;
    }
}
