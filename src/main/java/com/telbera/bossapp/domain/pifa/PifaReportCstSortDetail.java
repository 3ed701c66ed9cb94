/*
 * Holds one wholesale report line that joins a category's code and name with a goods item's
 * gdcode, gdname, spec and munit, plus the sale totals. Every field is a mutable value behind an
 * unchecked getter and setter. saleProfit and saleProfitRate are stored, not derived, so they read
 * 0 until a caller sets them.
 */
package com.telbera.bossapp.domain.pifa;

/**
 * Wholesale totals for one goods item within one customer category; saleProfit and saleProfitRate
 * are computed by the report.
 */
public class PifaReportCstSortDetail {
    /**
     * The row carries two separate code and name pairs, code/name and gdcode/gdname, and each of
     * the six strings starts as "".
     */
    private String code = "";
    private String name = "";
    private String gdcode = "";
    private String gdname = "";
    private String spec = "";
    private String munit = "";
    /**
     * saleQty and saleCase are kept apart, and nothing here converts one into the other through
     * spec or munit.
     */
    private double saleQty = 0;
    private double saleCase = 0;
    private double saleAmount = 0;
    private double saleCost = 0;
    /**
     * Changing saleAmount or saleCost leaves this field and saleProfitRate as they were.
     */
    private double saleProfit = 0;
    private double saleProfitRate = 0;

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

    public String getGdcode() {
        return gdcode;
    }

    public void setGdcode(String gdcode) {
        this.gdcode = gdcode;
    }

    public String getGdname() {
        return gdname;
    }

    public void setGdname(String gdname) {
        this.gdname = gdname;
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

    public double getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(double saleQty) {
        this.saleQty = saleQty;
    }

    public double getSaleCase() {
        return saleCase;
    }

    public void setSaleCase(double saleCase) {
        this.saleCase = saleCase;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public double getSaleCost() {
        return saleCost;
    }

    public void setSaleCost(double saleCost) {
        this.saleCost = saleCost;
    }

    public double getSaleProfit() {
        return saleProfit;
    }

    public void setSaleProfit(double saleProfit) {
        this.saleProfit = saleProfit;
    }

    public double getSaleProfitRate() {
        return saleProfitRate;
    }

    public void setSaleProfitRate(double saleProfitRate) {
        this.saleProfitRate = saleProfitRate;
    }
}
