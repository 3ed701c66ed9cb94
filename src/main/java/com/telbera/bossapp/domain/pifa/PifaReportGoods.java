/*
 * Holds one goods item's row of a wholesale report: five identity strings, the sale totals, and
 * three further figures. The class has no logic, and every setter stores its argument unchecked.
 * showQty is a String set separately from the double saleQty, so the two can disagree.
 */
package com.telbera.bossapp.domain.pifa;

/**
 * Wholesale totals for one goods item; saleProfit, showQty and profitRate are computed by the
 * report.
 */
public class PifaReportGoods {
    /**
     * All five identity strings start as "", so no getter returns null unless null is passed to
     * its setter.
     */
    private String code = "";
    private String name = "";
    private String spec = "";
    private String subcode = "";
    private String munit = "";
    private double saleQty = 0;
    /**
     * showQty is text while saleQty is a double. Nothing here formats one from the other, so after
     * changing saleQty the caller has to set showQty again.
     */
    private String showQty = "";
    /**
     * saleCase sits apart from saleQty, and no conversion between the two happens here.
     */
    private double saleCase = 0;
    private double saleAmount = 0;
    private double saleCost = 0;
    private double saleProfit = 0;
    private double profitRate = 0;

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

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSubcode() {
        return subcode;
    }

    public void setSubcode(String subcode) {
        this.subcode = subcode;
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

    public String getShowQty() {
        return showQty;
    }

    public void setShowQty(String showQty) {
        this.showQty = showQty;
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

    public double getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(double profitRate) {
        this.profitRate = profitRate;
    }
}
