/*
 * Holds one row of check figures keyed by code and name, with acnt and plain quantity, total and
 * cost plus three balance fields. It has the same fields and defaults as CheckReportBigSort but
 * shares no superclass with it, so a field added to one class does not appear in the other. Each
 * setter overwrites one field without checks.
 */
package com.telbera.bossapp.domain.check;

@SuppressWarnings("unused")
public class CheckReportSmallSort {
    private String code;
    private String name;
    /**
     * Each acnt value pairs with the plain value after it. No method here compares the two values
     * in a pair or combines them.
     */
    private double acntQty;
    private double qty;
    private double acntTotal;
    private double total;
    private double acntCost;
    private double cost;
    /**
     * The Bal fields are filled by whoever builds the row. Nothing derives them from the pairs, so
     * an unset balance reads as 0.
     */
    private double qtyBal;
    private double totalBal;
    private double costBal;

    /**
     * The "" defaults keep getCode and getName non-null on a fresh object, and the zero doubles
     * match Java's defaults.
     */
    public CheckReportSmallSort() {
        this.code = "";
        this.name = "";
        this.acntQty = 0;
        this.qty = 0;
        this.acntTotal = 0;
        this.total = 0;
        this.acntCost = 0;
        this.cost = 0;
        this.qtyBal = 0;
        this.totalBal = 0;
        this.costBal = 0;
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

    public double getAcntQty() {
        return acntQty;
    }

    public void setAcntQty(double acntQty) {
        this.acntQty = acntQty;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getAcntTotal() {
        return acntTotal;
    }

    public void setAcntTotal(double acntTotal) {
        this.acntTotal = acntTotal;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getAcntCost() {
        return acntCost;
    }

    public void setAcntCost(double acntCost) {
        this.acntCost = acntCost;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getQtyBal() {
        return qtyBal;
    }

    public void setQtyBal(double qtyBal) {
        this.qtyBal = qtyBal;
    }

    public double getTotalBal() {
        return totalBal;
    }

    public void setTotalBal(double totalBal) {
        this.totalBal = totalBal;
    }

    public double getCostBal() {
        return costBal;
    }

    public void setCostBal(double costBal) {
        this.costBal = costBal;
    }
}
