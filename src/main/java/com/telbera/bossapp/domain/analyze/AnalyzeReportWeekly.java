/*
 * Holds one weekday row of sales figures: quantity, amount, profit, bill count, the VIP amount and
 * bill count, the doubles kdj, kml, pdj, pml and vipKdj, and a weekName label. The no-argument
 * constructor sets every field. Each getter and setter reads or replaces a single field, with no
 * updates between fields.
 */
package com.telbera.bossapp.domain.analyze;

@SuppressWarnings("unused")
public class AnalyzeReportWeekly {
    /**
     * weekday is an int with no range check. It and weekName are set separately, so nothing keeps
     * the number and the label in step.
     */
    private int weekday;
    private double saleQty;
    private double saleAmt;
    private double saleProfit;
    private int billCount;
    /**
     * The VIP figures are their own fields, not subtracted from saleAmt or billCount, so totals
     * and VIP parts are filled independently.
     */
    private double vipSaleAmt;
    private int vipBillCount;
    private double kdj;
    private double kml;
    private double pdj;
    private double pml;
    private double vipKdj;
    private String weekName;

    /**
     * The zero assignments repeat the defaults Java already gives primitive fields. The weekName
     * assignment is the one that matters, because without it getWeekName would return null on a
     * new object.
     */
    public AnalyzeReportWeekly() {
        this.weekday = 0;
        this.saleQty = 0;
        this.saleAmt = 0;
        this.saleProfit = 0;
        this.billCount = 0;
        this.vipSaleAmt = 0;
        this.vipBillCount = 0;
        this.kdj = 0;
        this.kml = 0;
        this.pdj = 0;
        this.pml = 0;
        this.vipKdj = 0;
        this.weekName = "";
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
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

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public double getVipSaleAmt() {
        return vipSaleAmt;
    }

    public void setVipSaleAmt(double vipSaleAmt) {
        this.vipSaleAmt = vipSaleAmt;
    }

    public int getVipBillCount() {
        return vipBillCount;
    }

    public void setVipBillCount(int vipBillCount) {
        this.vipBillCount = vipBillCount;
    }

    public double getKdj() {
        return kdj;
    }

    public void setKdj(double kdj) {
        this.kdj = kdj;
    }

    public double getPdj() {
        return pdj;
    }

    public void setPdj(double pdj) {
        this.pdj = pdj;
    }

    public double getPml() {
        return pml;
    }

    public void setPml(double pml) {
        this.pml = pml;
    }

    public double getVipKdj() {
        return vipKdj;
    }

    public void setVipKdj(double vipKdj) {
        this.vipKdj = vipKdj;
    }

    /**
     * The kml accessors come last rather than beside the kdj pair, but they read and write the
     * same kml field declared after kdj.
     */
    public double getKml() {
        return kml;
    }

    public void setKml(double kml) {
        this.kml = kml;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }
}
