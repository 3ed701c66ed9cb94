/*
 * Carries one warehouse row of a stock report as eight mutable fields with getter and setter
 * pairs. The setters accept any value, and no field is computed from another inside the class.
 */
package com.telbera.bossapp.domain.inv;

/**
 * Stock totals for one warehouse; profitrate and pdj are computed by the report.
 */
public class InvReportWrh {
    /**
     * gid starts at 0, while code and name start as "", so none of the identifying getters returns
     * null on a fresh instance.
     */
    private int gid = 0;
    private String code = "";
    private String name = "";
    private double qty = 0;
    private double cost = 0;
    private double rtotal = 0;
    /**
     * profitrate and pdj start at 0 and only change through their setters. Updating cost or rtotal
     * afterwards does not refresh them.
     */
    private double profitrate = 0;
    private double pdj = 0;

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
