/*
 * Holds one day of retail sales figures: amounts, profit, bill count, the largest bill, discounts
 * and returns, keyed by the date they occurred.
 */
package com.telbera.bossapp.domain.retail;

import java.util.Date;

public class RtlReportEveryDay {
    private double saleAmount;
    private double saleProfit;
    /**
     * Not set by the constructor, so it is null until setOcrDate is called; the setter keeps the
     * caller's Date object, so later changes to that object show here.
     */
    private Date ocrDate;
    private int billCount;
    private double maxBill;
    private double favAmount;
    private double backAmount;

    /**
     * saleAmount and saleProfit are not assigned here and rely on Java's default of 0.0, the same
     * value the other numbers get explicitly.
     */
    public RtlReportEveryDay()
    {
        super();
        this.billCount = 0;
        this.maxBill = 0;
        this.favAmount = 0;
        this.backAmount = 0;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public double getSaleProfit() {
        return saleProfit;
    }

    public void setSaleProfit(double saleProfit) {
        this.saleProfit = saleProfit;
    }
    public Date getOcrDate() {
        return ocrDate;
    }

    public void setOcrDate(Date ocrDate) {
        this.ocrDate = ocrDate;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public double getMaxBill() {
        return maxBill;
    }

    public void setMaxBill(double maxBill) {
        this.maxBill = maxBill;
    }

    public double getFavAmount() {
        return favAmount;
    }

    public void setFavAmount(double favAmount) {
        this.favAmount = favAmount;
    }

    public double getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(double backAmount) {
        this.backAmount = backAmount;
    }

    /**
     * Concatenation prints an unset ocrDate as null and a set one through Date.toString, whose
     * text depends on the JVM's default time zone.
     */
    public String toString() {
        return "RtlReportEveryDay [发生日期=" + ocrDate + ", 销售金额="+ saleAmount +", 销售毛利="+ saleProfit +", 客流量="+ billCount +", 每单最高消费金额="+ maxBill +", 优惠金额="+ favAmount +", 退货金额="+ backAmount +"]";
    }
}
