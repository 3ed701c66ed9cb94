/*
 * Holds one day's business figures. It carries ocrDate, rtl and pifa amounts and profits, fee,
 * income and net profit, a code, a weekday string, and a change rate with its display string. All
 * values are only stored; net profit, weekday and the display rate are not derived from the other
 * fields here.
 */
package com.telbera.bossapp.domain.analyze;

import java.util.Date;

public class AnalyzeReportDayBusiness {
	/**
	 * This is the only field without a default, so it stays null until setOcrDate is called.
	 */
	private Date ocrDate;
	private double rtlAmount = 0d;
	private double rtlProfit = 0d;
	private double pifaAmount = 0d;
	private double pifaProfit = 0d;
	private double fee = 0d;
	private double income = 0d;
	private String code = "";
	/**
	 * Stored as text next to ocrDate rather than computed from it, so the two can disagree if set
	 * from different sources.
	 */
	private String weekday = "";
	private double netProfit = 0d;
	
	/**
	 * changeRate and showChangeRate are set independently; the string is not formatted from the
	 * double.
	 */
	private double changeRate = 0d;
	private String showChangeRate = "";

	public Date getOcrDate() {
		return ocrDate;
	}

	public void setOcrDate(Date ocrDate) {
		this.ocrDate = ocrDate;
	}

	public double getRtlAmount() {
		return rtlAmount;
	}

	public void setRtlAmount(double rtlAmount) {
		this.rtlAmount = rtlAmount;
	}

	public double getRtlProfit() {
		return rtlProfit;
	}

	public void setRtlProfit(double rtlProfit) {
		this.rtlProfit = rtlProfit;
	}

	public double getPifaAmount() {
		return pifaAmount;
	}

	public void setPifaAmount(double pifaAmount) {
		this.pifaAmount = pifaAmount;
	}

	public double getPifaProfit() {
		return pifaProfit;
	}

	public void setPifaProfit(double pifaProfit) {
		this.pifaProfit = pifaProfit;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public double getNetProfit() {
		return netProfit;
	}

	public void setNetProfit(double netProfit) {
		this.netProfit = netProfit;
	}

	public double getChangeRate() {
		return changeRate;
	}

	public void setChangeRate(double changeRate) {
		this.changeRate = changeRate;
	}

	public String getShowChangeRate() {
		return showChangeRate;
	}

	public void setShowChangeRate(String showChangeRate) {
		this.showChangeRate = showChangeRate;
	}
}
