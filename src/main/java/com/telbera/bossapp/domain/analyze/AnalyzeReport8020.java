/*
 * Holds one report row: category, goods identity, spec, vendor, unit, stock and sales figures, and
 * display texts for some of those figures. Every field starts as an empty string or zero, so a
 * fresh row reads as blanks rather than null, and each setter stores its argument unchanged.
 * Numeric and text fields are independent: setting invQty or saleProfitRatio does not update
 * showInvQty or showSaleProfitRatio, so whoever fills the row must set both.
 */
package com.telbera.bossapp.domain.analyze;

/**
 * One goods row of the 80-20 analysis; gdType 0 is a "20" item, 1 an "80" item. saleProfitRate,
 * showInvQty and showSaleProfitRatio are texts set by the report.
 */
public class AnalyzeReport8020 {
    /**
     * Values other than 0 and 1 are stored as given; nothing here checks the range.
     */
    private int gdType = 0;
    private String sortCode = "";
    private String sortName = "";
    private String gdcode = "";
    private String gdname = "";
    private String spec = "";
    private String vendor = "";
    private String subcode = "";
    private String munit = "";
    /**
     * Numeric stock quantity; its display text is the separate field showInvQty below.
     */
    private double invQty = 0;
    private String showInvQty = "";
    private double saleQty = 0;
    private double saleAmt = 0;
    private double saleProfit = 0;
    private String saleProfitRate = "";
    /**
     * Numeric value whose display text is showSaleProfitRatio. The two stay in step only if the
     * caller sets both, and neither is computed from saleProfit or saleAmt here.
     */
    private double saleProfitRatio = 0;
    private String showSaleProfitRatio = "";

    public int getGdType() {
        return gdType;
    }

    public void setGdType(int gdType) {
        this.gdType = gdType;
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

    public String getGdcode() {
        return gdcode;
    }

    public void setGdcode(String gdcode) {
        this.gdcode = gdcode;
    }

    public String getGdname() {
        return gdname;
    }

    public void setGdname(String gdname) {
        this.gdname = gdname;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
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

    public double getInvQty() {
        return invQty;
    }

    public void setInvQty(double invQty) {
        this.invQty = invQty;
    }

    public String getShowInvQty() {
        return showInvQty;
    }

    public void setShowInvQty(String showInvQty) {
        this.showInvQty = showInvQty;
    }

    public double getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(double saleQty) {
        this.saleQty = saleQty;
    }

    public double getSaleAmt() {
        return saleAmt;
    }

    public void setSaleAmt(double saleAmt) {
        this.saleAmt = saleAmt;
    }

    public double getSaleProfit() {
        return saleProfit;
    }

    public void setSaleProfit(double saleProfit) {
        this.saleProfit = saleProfit;
    }

    public String getSaleProfitRate() {
        return saleProfitRate;
    }

    public void setSaleProfitRate(String saleProfitRate) {
        this.saleProfitRate = saleProfitRate;
    }

    public double getSaleProfitRatio() {
        return saleProfitRatio;
    }

    public void setSaleProfitRatio(double saleProfitRatio) {
        this.saleProfitRatio = saleProfitRatio;
    }

    public String getShowSaleProfitRatio() {
        return showSaleProfitRatio;
    }

    public void setShowSaleProfitRatio(String showSaleProfitRatio) {
        this.showSaleProfitRatio = showSaleProfitRatio;
    }
}
