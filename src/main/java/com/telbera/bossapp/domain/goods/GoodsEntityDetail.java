/*
 * Holds the editable fields of one goods item: identity, spec, origin, unit, category, vendor,
 * several prices, two allow flags, a memo and salemode. Every field starts at an empty string or
 * zero, and each setter stores its argument unchanged with no validation. Related pairs such as
 * sortCode and sortName, or vendor and vendorGid, are independent fields that the caller must keep
 * consistent.
 */
package com.telbera.bossapp.domain.goods;

/**
 * The details of one goods item as edited on the goods screen.
 */
public class GoodsEntityDetail {
    private String code = "";
    private String name = "";
    private String spec = "";
    private String subcode = "";
    private String origin = "";
    private String munit = "";
    private String sortCode = "";
    private String sortName = "";
    private String vendor = "";
    /**
     * Numeric vendor id beside the vendor text above; setting one does not change the other.
     */
    private int vendorGid = 0;
    /**
     * rtlprc, definprc, mbrprc and lstinprc are separate doubles; none is computed from another in
     * this class.
     */
    private double rtlprc = 0;
    private double definprc = 0;
    private double mbrprc = 0;
    private double tc = 0;
    private double score = 0;
    /**
     * allowDis and allowGift are ints rather than booleans, and any value passed is stored.
     */
    private int allowDis = 0;
    private int allowGift = 0;
    private double lstinprc = 0;
    private String memo = "";
    /**
     * Starts at 0; as in Goods, an unset mode stays 0 until a setter supplies a value.
     */
    private int salemode = 0;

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

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getMunit() {
        return munit;
    }

    public void setMunit(String munit) {
        this.munit = munit;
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

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getVendorGid() {
        return vendorGid;
    }

    public void setVendorGid(int vendorGid) {
        this.vendorGid = vendorGid;
    }

    public double getRtlprc() {
        return rtlprc;
    }

    public void setRtlprc(double rtlprc) {
        this.rtlprc = rtlprc;
    }

    public double getDefinprc() {
        return definprc;
    }

    public void setDefinprc(double definprc) {
        this.definprc = definprc;
    }

    public double getMbrprc() {
        return mbrprc;
    }

    public void setMbrprc(double mbrprc) {
        this.mbrprc = mbrprc;
    }

    public double getTc() {
        return tc;
    }

    public void setTc(double tc) {
        this.tc = tc;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getAllowDis() {
        return allowDis;
    }

    public void setAllowDis(int allowDis) {
        this.allowDis = allowDis;
    }

    public int getAllowGift() {
        return allowGift;
    }

    public void setAllowGift(int allowGift) {
        this.allowGift = allowGift;
    }

    public double getLstinprc() {
        return lstinprc;
    }

    public void setLstinprc(double lstinprc) {
        this.lstinprc = lstinprc;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getSalemode() {
        return salemode;
    }

    public void setSalemode(int salemode) {
        this.salemode = salemode;
    }
}
