/*
 * Plain mutable row for the warehouse breakdown of the goods-in report, holding the same seven
 * fields as StkinReportVendor without saleCost and jxb; getters and setters pass values through
 * with no checks.
 */
package com.telbera.bossapp.domain.stkin;

/**
 * Goods-in totals for one warehouse; profitRate is computed by the report.
 */
public class StkinReportWrh {
    private int gid = 0;
    /**
     * Code and name default to empty strings, so an unset warehouse shows blank text rather than
     * null.
     */
    private String code = "";
    private String name = "";
    /**
     * Quantities and amounts stay at 0 until the report sets them.
     */
    private double qty = 0;
    private double amount = 0;
    private double rtotal = 0;
    private double profitRate = 0;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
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

    public double getRtotal() {
        return rtotal;
    }

    public void setRtotal(double rtotal) {
        this.rtotal = rtotal;
    }

    public double getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(double profitRate) {
        this.profitRate = profitRate;
    }
}
