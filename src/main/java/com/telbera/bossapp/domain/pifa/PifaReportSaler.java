/*
 * Holds one report row keyed by code and name, with the same set of sales fields as
 * PifaReportCstSortMaster, declared in a slightly different order. Values arrive only through
 * setters and nothing is computed internally, so the object is a carrier between the code that
 * fills it and the code that reads it.
 */
package com.telbera.bossapp.domain.pifa;

public class PifaReportSaler
{
    private String code;
    private String name;
    private double saleQty;
    private double saleAmount;
    private double saleCost;
    /**
     * saleProfit and profitRate are stored as given; they are not checked against saleAmount minus
     * saleCost.
     */
    private double saleProfit;
    private double profitRate;
    /**
     * Counts are ints and start at zero, so anything dividing by them must handle a row where no
     * count was set.
     */
    private int billCount;
    private int customerCount;
    private double cdj;
    private double kdj;

    /**
     * Strings start empty rather than null, so getCode and getName never return null unless a
     * setter was passed null.
     */
    public PifaReportSaler() {
        super();
        this.code = "";
        this.name = "";
        this.saleQty = 0;
        this.saleAmount = 0;
        this.saleCost = 0;
        this.saleProfit = 0;
        this.profitRate = 0;
        this.billCount = 0;
        this.customerCount = 0;
        this.cdj = 0;
        this.kdj = 0;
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

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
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

    public double getCdj() {
        return cdj;
    }

    public void setCdj(double cdj) {
        this.cdj = cdj;
    }

    public double getKdj() {
        return kdj;
    }

    public void setKdj(double kdj) {
        this.kdj = kdj;
    }
}
