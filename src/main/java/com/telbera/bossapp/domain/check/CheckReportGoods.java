/*
 * Holds one goods row of check figures. It has code and name, four descriptive strings (spec,
 * munit, origin, subcode), acnt and plain quantity, total and cost, and three balance fields. The
 * constructor gives every string "" and every double 0. Each setter replaces a single field
 * without checks or derived updates, so the object is a passive carrier filled field by field.
 */
package com.telbera.bossapp.domain.check;

@SuppressWarnings("unused")
public class CheckReportGoods {
    private String code;
    private String name;
    /**
     * The descriptive strings are free text with no format checks. Like code and name, they start
     * as "" rather than null.
     */
    private String spec;
    private String munit;
    private String origin;
    private String subcode;
    /**
     * The acnt and plain numbers come in pairs (acntQty with qty, acntTotal with total, acntCost
     * with cost). Nothing here compares them.
     */
    private double acntQty;
    private double qty;
    private double acntTotal;
    private double total;
    private double acntCost;
    private double cost;
    /**
     * The Bal fields are set directly and are not computed from the pairs, so a row where only the
     * pairs were filled reports balances of 0.
     */
    private double qtyBal;
    private double totalBal;
    private double costBal;

    /**
     * Without the string assignments, a new object would return null from getSpec, getMunit,
     * getOrigin and getSubcode. The zeros repeat Java's defaults.
     */
    public CheckReportGoods() {
        this.code = "";
        this.name = "";
        this.spec = "";
        this.munit = "";
        this.origin = "";
        this.subcode = "";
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

    /**
     * These accessors come after the numeric ones, out of field order, but each still maps to the
     * single field of the same name.
     */
    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getMunit() {
        return munit;
    }

    public void setMunit(String munit) {
        this.munit = munit;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSubcode() {
        return subcode;
    }

    public void setSubcode(String subcode) {
        this.subcode = subcode;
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
