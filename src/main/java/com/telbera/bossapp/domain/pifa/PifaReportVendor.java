/*
 * Holds one vendor row of a wholesale report as nine mutable fields with getters and setters, in
 * the same shape as the category rows. Every setter stores its argument unchecked. saleProfit,
 * profitRate, pdj and pml are kept as given and do not follow later changes to the sale totals.
 */
package com.telbera.bossapp.domain.pifa;

/**
 * Wholesale totals for one vendor; saleProfit, profitRate, pdj and pml are computed by the report.
 */
public class PifaReportVendor {
    /**
     * Both strings start as "", so a fresh instance returns empty text rather than null.
     */
    private String code = "";
    private String name = "";
    private double saleQty = 0;
    /**
     * saleQty, saleAmount and saleCost all start at 0 and accept any double, negatives and
     * fractions included.
     */
    private double saleAmount = 0;
    private double saleCost = 0;
    private double saleProfit = 0;
    private double profitRate = 0;
    private double pdj = 0;
    private double pml = 0;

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

    public double getPdj() {
        return pdj;
    }

    public void setPdj(double pdj) {
        this.pdj = pdj;
    }

    public double getPml() {
        return pml;
    }

    public void setPml(double pml) {
        this.pml = pml;
    }
}
