/*
 * Holds one goods row of an inventory report as a plain mutable bean of text and numeric fields,
 * filled through setters and read back through getters with no logic of its own. The constructor
 * gives every text field an empty string and every number zero, so a partly filled row can be read
 * or displayed without null checks on fields that were never set.
 */
package com.telbera.bossapp.domain.inv;

public class InvReportGoods {
    /**
     * bigSort, medSort and smallSort are kept as separate strings; nothing here checks that they
     * describe the same branch of a category tree.
     */
    private String bigSort;
    private String medSort;
    private String smallSort;
    private String code;
    private String name;
    private String spec;
    private String munit;
    private String subCode;
    private String origin;
    private String vendor;
    /**
     * maxInv and minInv are stored as given; this class does not compare them with each other or
     * with qty.
     */
    private double maxInv;
    private double minInv;
    /**
     * qty is numeric while showQty below is a separate text value; neither is derived from the
     * other here, so a caller that changes one must set the other itself.
     */
    private double qty;
    private double invprc;
    private double lstinprc;
    private double rtlprc;
    /**
     * cost and rtotal are held as supplied and are not computed from qty and the prices above.
     */
    private double cost;
    private double rtotal;
    private String showQty;

    public InvReportGoods(){
        this.bigSort = "";
        this.medSort = "";
        this.smallSort = "";
        this.code = "";
        this.name = "";
        this.spec = "";
        this.munit = "";
        this.subCode = "";
        this.origin = "";
        this.vendor = "";
        this.maxInv = 0;
        this.minInv = 0;
        this.qty = 0;
        this.invprc = 0;
        this.lstinprc = 0;
        this.rtlprc = 0;
        this.cost = 0;
        this.rtotal = 0;
        this.showQty = "";
    }

    public String getBigSort() {
        return bigSort;
    }

    public void setBigSort(String bigSort) {
        this.bigSort = bigSort;
    }

    public String getMedSort() {
        return medSort;
    }

    public void setMedSort(String medSort) {
        this.medSort = medSort;
    }

    public String getSmallSort() {
        return smallSort;
    }

    public void setSmallSort(String smallSort) {
        this.smallSort = smallSort;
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

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public double getMaxInv() {
        return maxInv;
    }

    public void setMaxInv(double maxInv) {
        this.maxInv = maxInv;
    }

    public double getMinInv() {
        return minInv;
    }

    public void setMinInv(double minInv) {
        this.minInv = minInv;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getInvprc() {
        return invprc;
    }

    public void setInvprc(double invprc) {
        this.invprc = invprc;
    }

    public double getLstinprc() {
        return lstinprc;
    }

    public void setLstinprc(double lstinprc) {
        this.lstinprc = lstinprc;
    }

    public double getRtlprc() {
        return rtlprc;
    }

    public void setRtlprc(double rtlprc) {
        this.rtlprc = rtlprc;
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

    public String getShowQty() {
        return showQty;
    }

    /**
     * Any string, including null, is stored as is; a null here would undo the empty default set by
     * the constructor.
     */
    public void setShowQty(String showQty) {
        this.showQty = showQty;
    }
}
