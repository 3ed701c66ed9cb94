/*
 * Holds one shop's row in a retail sales report: identifiers gid, code and name, plus quantity,
 * amount, profit, bill count, sku, discount and return amounts, all set through setters.
 */
package com.telbera.bossapp.domain.retail;

public class RtlReportShop
{
    /**
     * gid is the only field the constructor leaves alone, so it is 0 by Java's default until
     * setGid is called.
     */
    private int gid;
    private String code;
    private String name;
    private double saleQty;
    private double saleAmount;
    private double saleProfit;
    private int billCount;
    /**
     * sku is an int and stored as given, with no link to saleQty or to the goods behind the row.
     */
    private int sku;
    private double favAmount;
    private double backAmount;

    public RtlReportShop() {
        super();
        this.code = "";
        this.name = "";
        this.saleQty = 0;
        this.saleAmount = 0;
        this.saleProfit = 0;
        this.billCount = 0;
        this.sku = 0;
        this.favAmount = 0;
        this.backAmount = 0;
    }

    /**
     * Getters and setters below pass values straight through with no rounding or range checks, so
     * negative amounts are kept as supplied.
     */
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

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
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

    public double getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(double saleQty) {
        this.saleQty = saleQty;
    }

    public int getSku()
    {
        return sku;
    }

    public void setSku(int sku)
    {
        this.sku = sku;
    }

    public int getGid()
    {
        return gid;
    }
    public void setGid(int gid)
    {
        this.gid = gid;
    }
    public String getCode()
    {
        return code;
    }
    public void setCode(String code)
    {
        this.code = code;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
}
