/*
 * Holds one small-category row of a retail sales report with the same five fields and defaults as
 * RtlReportBigSort.
 */
package com.telbera.bossapp.domain.retail;

public class RtlReportSmallSort {
    private String sortCode;
    private String sortName;
    private double saleQty;
    private double saleAmount;
    private double saleProfit;

    /**
     * Strings start empty, so toString never prints null for them unless a setter was passed null.
     */
    public RtlReportSmallSort()
    {
        super();
        this.sortCode = "";
        this.sortName = "";
        this.saleQty = 0;
        this.saleAmount = 0;
        this.saleProfit = 0;
    }

    public String getSortCode() {
        return sortCode;
    }
    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }
    public String getSortName() {
        return sortName;
    }
    public void setSortName(String sortName) {
        this.sortName = sortName;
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

    /**
     * Produces a one-line dump with Chinese labels for small-category code and name, sales
     * quantity, sales amount and sales profit; the numbers print in Java's default double form,
     * such as 3.0 for a quantity of 3.
     */
    public String toString() {
        return "RtlReportBigSort [小类代码=" + sortCode + ", 小类名称=" + sortName + ", 销售量=" + saleQty + ", 销售金额="+ saleAmount +", 销售毛利="+ saleProfit +"]";
    }
}
