/*
 * Holds one row of period figures as plain mutable state: a begin and end time kept as strings, a
 * bill count, a real amount, two percentages, a kdj value and two display strings. Every field
 * gets "" or 0 from its initializer, and the class declares no constructor. So a new object can be
 * read before any setter runs, and only the setters change its values.
 */
package com.telbera.bossapp.domain.analyze;

@SuppressWarnings("unused")
public class AnalyzeReportPeriod {
    /**
     * The times are stored as given, with no parsing or ordering check, so any text is accepted,
     * including an empty string or an end before the begin.
     */
    private String beginTime = "";
    private String endTime = "";
    private int billCount = 0;
    private double realAmt = 0;
    /**
     * The percentages are stored values, not computed from billCount or realAmt, so whoever fills
     * the row must set them.
     */
    private double billPercent = 0;
    private double amtPercent = 0;
    private double kdj = 0;
    /**
     * The show strings are independent text: setBillPercent(0.25) leaves showBillPercent at ""
     * until its own setter is called.
     */
    private String showBillPercent = "";
    private String showAmtPercent = "";

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public double getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(double realAmt) {
        this.realAmt = realAmt;
    }

    public double getBillPercent() {
        return billPercent;
    }

    public void setBillPercent(double billPercent) {
        this.billPercent = billPercent;
    }

    public double getAmtPercent() {
        return amtPercent;
    }

    public void setAmtPercent(double amtPercent) {
        this.amtPercent = amtPercent;
    }

    public double getKdj() {
        return kdj;
    }

    public void setKdj(double kdj) {
        this.kdj = kdj;
    }

    public String getShowBillPercent() {
        return showBillPercent;
    }

    public void setShowBillPercent(String showBillPercent) {
        this.showBillPercent = showBillPercent;
    }

    public String getShowAmtPercent() {
        return showAmtPercent;
    }

    public void setShowAmtPercent(String showAmtPercent) {
        this.showAmtPercent = showAmtPercent;
    }
}
