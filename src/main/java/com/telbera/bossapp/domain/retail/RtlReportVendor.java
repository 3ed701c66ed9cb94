/*
 * Holds one vendor's retail totals as five mutable fields with getter and setter pairs. The
 * strings start as "", the figures start at 0, and no value is checked or derived.
 */
package com.telbera.bossapp.domain.retail;

/**
 * Sales totals for one vendor.
 */
public class RtlReportVendor {
    private String code = "";
    private String name = "";
    private double saleQty = 0;
    private double saleAmount = 0;
    /**
     * saleProfit is independent of saleAmount, so changing one leaves the other untouched.
     */
    private double saleProfit = 0;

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

    public double getSaleProfit() {
        return saleProfit;
    }

    public void setSaleProfit(double saleProfit) {
        this.saleProfit = saleProfit;
    }
}
