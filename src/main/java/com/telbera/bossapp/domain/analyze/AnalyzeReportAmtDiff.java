/*
 * Holds one row of a report built on a begin and an end amount. The row carries a bill count, a
 * real amount, bill and amount percentages, the same percentages as display strings, and a kdj
 * value. The class only stores values. The show strings are not formatted from the percentage
 * doubles here, so both must be set.
 */
package com.telbera.bossapp.domain.analyze;

public class AnalyzeReportAmtDiff {
	private double beginAmt = 0d;
	private double endAmt = 0d;
	private int billCount = 0;
	private double realAmt = 0d;
	/**
	 * Each percentage exists twice: as a double for arithmetic and as a string for display, set
	 * independently.
	 */
	private double billPercent = 0d;
	private double amtPercent = 0d;
	private String showBillPercent = "";
	private String showAmtPercent = "";
	private double kdj = 0d;

	public double getBeginAmt() {
		return beginAmt;
	}

	public void setBeginAmt(double beginAmt) {
		this.beginAmt = beginAmt;
	}

	public double getEndAmt() {
		return endAmt;
	}

	public void setEndAmt(double endAmt) {
		this.endAmt = endAmt;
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

	public double getKdj() {
		return kdj;
	}

	public void setKdj(double kdj) {
		this.kdj = kdj;
	}
}
