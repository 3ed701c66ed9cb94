/*
 * Mutable row listing one goods item in the member purchase report; its five text fields and two
 * totals are stored and returned as given, with no checks.
 */
package com.telbera.bossapp.domain.vip;

/**
 * Goods bought by members: one goods row.
 */
public class VipReportConsumeDetail {
    /**
     * Every text field starts empty, so a row that is only partly filled still yields "" instead
     * of null for display.
     */
    private String code = "";
    private String name = "";
    private String spec = "";
    private String subcode = "";
    private String munit = "";
    /**
     * Quantity and amount start at 0 and are independent of each other, since nothing here ties
     * amount to qty.
     */
    private double qty = 0;
    private double amount = 0;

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

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
