/*
 * Holds one goods list row: identity, spec, unit, barcode, category, three prices and salemode.
 * Every field starts at 0 or an empty string, and setters accept any value without checks, so a
 * row is only as complete as its caller made it.
 */
package com.telbera.bossapp.domain.goods;

/**
 * One goods row of the goods list; salemode 1 self-run, 2 consignment, 3 joint.
 */
public class Goods {
    private int gid = 0;
    private String code = "";
    private String name = "";
    private String spec = "";
    private String munit = "";
    private String barcode = "";
    private String sortCode = "";
    private String sortName = "";
    /**
     * rtlprc, mbrprc and prmprc are three separate doubles; none is derived from another here.
     */
    private double rtlprc = 0;
    private double mbrprc = 0;
    private double prmprc = 0;
    /**
     * Starts at 0, outside the listed codes 1 to 3, so a row whose mode was never set can be told
     * apart. Nothing limits the value passed.
     */
    private int salemode = 0;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public double getRtlprc() {
        return rtlprc;
    }

    public void setRtlprc(double rtlprc) {
        this.rtlprc = rtlprc;
    }

    public double getMbrprc() {
        return mbrprc;
    }

    public void setMbrprc(double mbrprc) {
        this.mbrprc = mbrprc;
    }

    public double getPrmprc() {
        return prmprc;
    }

    public void setPrmprc(double prmprc) {
        this.prmprc = prmprc;
    }

    public int getSalemode() {
        return salemode;
    }

    public void setSalemode(int salemode) {
        this.salemode = salemode;
    }
}
