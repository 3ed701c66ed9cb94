/*
 * Carries one small-category row of an inventory report, linking the small category to its big
 * category by code and name and holding the totals reported for it. Every field starts as an empty
 * string or zero and is changed only through its setter.
 */
package com.telbera.bossapp.domain.inv;

public class InvReportSmallSort
{
    private String smallSortCode;
    private String smallSortName;
    private String bigSortCode;
    private String bigSortName;

    /**
     * Quantity and money totals are stored as supplied; the class does not add them up from goods
     * rows.
     */
    private double qty;
    private double cost;
    private double rtotal;
    /**
     * profitrate and pdj are not computed from cost and rtotal here, so they stay at zero unless
     * set explicitly, even when the other totals are filled.
     */
    private double profitrate;
    private double pdj;

    public InvReportSmallSort() {
        super();
        this.bigSortCode = "";
        this.bigSortName = "";
        this.smallSortCode = "";
        this.smallSortName = "";
        this.qty = 0;
        this.cost = 0;
        this.rtotal = 0;
        this.profitrate = 0;
        this.pdj = 0;
    }

    public String getBigSortCode() {
        return bigSortCode;
    }
    public void setBigSortCode(String bigSortCode) {
        this.bigSortCode = bigSortCode;
    }
    public String getBigSortName() {
        return bigSortName;
    }
    public void setBigSortName(String bigSortName) {
        this.bigSortName = bigSortName;
    }
    public String getSmallSortCode() {
        return smallSortCode;
    }
    public void setSmallSortCode(String smallSortCode) {
        this.smallSortCode = smallSortCode;
    }
    public String getSmallSortName() {
        return smallSortName;
    }
    public void setSmallSortName(String smallSortName) {
        this.smallSortName = smallSortName;
    }
    public double getQty() {
        return qty;
    }
    public void setQty(double qty) {
        this.qty = qty;
    }
    public double getCost() {
        return cost;
    }
    public void setCost(double cost) {
        this.cost = cost;
    }
    public double getRtotal() {
        return rtotal;
    }
    public void setRtotal(double rtotal) {
        this.rtotal = rtotal;
    }
    public double getProfitrate() {
        return profitrate;
    }
    public void setProfitrate(double profitrate) {
        this.profitrate = profitrate;
    }
    public double getPdj() {
        return pdj;
    }
    public void setPdj(double pdj) {
        this.pdj = pdj;
    }
}
