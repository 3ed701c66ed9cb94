/*
 * Holds one goods row with category, identity, spec, origin, vendor, unit, retail price and
 * quantity. Fields default to an empty string or zero, and setters store values as given, so a row
 * never filled in reads as blanks and zeros.
 */
package com.telbera.bossapp.domain.analyze;

/**
 * One goods row without sales; showQty is set by the report.
 */
public class AnalyzeReportNoSale {
    private String sortCode = "";
    private String sortName = "";
    private String gdcode = "";
    private String gdname = "";
    private String spec = "";
    private String origin = "";
    private String subcode = "";
    private String vendor = "";
    private String munit = "";
    /**
     * Retail price as a plain double; this class does no rounding or formatting.
     */
    private double rtlprc = 0;
    /**
     * Numeric quantity. showQty holds its display text and is not derived from it here, so both
     * must be set together.
     */
    private double qty = 0;
    private String showQty = "";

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

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getMunit() {
        return munit;
    }

    public void setMunit(String munit) {
        this.munit = munit;
    }

    public double getRtlprc() {
        return rtlprc;
    }

    public void setRtlprc(double rtlprc) {
        this.rtlprc = rtlprc;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getShowQty() {
        return showQty;
    }

    public void setShowQty(String showQty) {
        this.showQty = showQty;
    }
}
