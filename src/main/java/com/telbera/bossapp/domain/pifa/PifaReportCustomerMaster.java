/*
 * Holds one customer's row of a wholesale report as mutable fields with getter and setter pairs.
 * saleProfit, profitRate and kdj are stored values only. The class never derives them from the
 * sale totals or billCount, so they read 0 until set.
 */
package com.telbera.bossapp.domain.pifa;

/**
 * Wholesale totals for one customer; saleProfit, profitRate and kdj are computed by the report.
 */
public class PifaReportCustomerMaster {
    /**
     * code and name start as "", so their getters return an empty string rather than null until
     * set.
     */
    private String code = "";
    private String name = "";
    private double saleQty = 0;
    private double saleAmount = 0;
    private double saleCost = 0;
    private double saleProfit = 0;
    private double profitRate = 0;
    /**
     * billCount is the only int among the figures and starts at 0. setBillCount accepts any int,
     * negative included.
     */
    private int billCount = 0;
    private double kdj = 0;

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

    public double getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(double saleQty) {
        this.saleQty = saleQty;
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

    public double getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(double profitRate) {
        this.profitRate = profitRate;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public double getKdj() {
        return kdj;
    }

    public void setKdj(double kdj) {
        this.kdj = kdj;
    }
}
