/*
 * Holds one sort, identified by code and name, for one year and month. It carries current, pre and
 * last sale amounts and profits, hb and tb rates for sales and profit, a display time string, and
 * an integer orderTime. Every field starts at zero or an empty string. No rate is computed from
 * the amounts here, so callers must set the rates themselves.
 */
package com.telbera.bossapp.domain.analyze;

public class AnalyzeReportBigSortMonth {
	private String sortCode = "";
	private String sortName = "";
	private int theYear = 0;
	private int theMonth = 0;
	/**
	 * The amounts come in three pairs, cur, pre and last, each a sale amount plus a profit. The
	 * last pair names its profit lastSaleProfit, unlike the other two.
	 */
	private double curSaleAmt = 0d;
	private double curProfit = 0d;
	private double preSaleAmt = 0d;
	private double preProfit = 0d;
	private double lastSaleAmt = 0d;
	private double lastSaleProfit = 0d;
	/**
	 * showTime is display text, while orderTime is a separate int. Rows can therefore be ordered
	 * numerically whatever showTime contains.
	 */
	private String showTime = "";
	private int orderTime = 0;
	/**
	 * The hb and tb rates are plain doubles with no display string beside them, unlike the
	 * percentage fields in the other analyze rows.
	 */
	private double hbSaleRate = 0d;
	private double hbProfitRate = 0d;
	
	private double tbSaleRate = 0d;
	private double tbProfitRate = 0d;
	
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

	public int getTheYear() {
		return theYear;
	}

	public void setTheYear(int theYear) {
		this.theYear = theYear;
	}

	public int getTheMonth() {
		return theMonth;
	}

	public void setTheMonth(int theMonth) {
		this.theMonth = theMonth;
	}

	public double getCurSaleAmt() {
		return curSaleAmt;
	}

	public void setCurSaleAmt(double curSaleAmt) {
		this.curSaleAmt = curSaleAmt;
	}

	public double getCurProfit() {
		return curProfit;
	}

	public void setCurProfit(double curProfit) {
		this.curProfit = curProfit;
	}

	public double getPreSaleAmt() {
		return preSaleAmt;
	}

	public void setPreSaleAmt(double preSaleAmt) {
		this.preSaleAmt = preSaleAmt;
	}

	public double getPreProfit() {
		return preProfit;
	}

	public void setPreProfit(double preProfit) {
		this.preProfit = preProfit;
	}

	public double getLastSaleAmt() {
		return lastSaleAmt;
	}

	public void setLastSaleAmt(double lastSaleAmt) {
		this.lastSaleAmt = lastSaleAmt;
	}

	public double getLastSaleProfit() {
		return lastSaleProfit;
	}

	public void setLastSaleProfit(double lastSaleProfit) {
		this.lastSaleProfit = lastSaleProfit;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public double getHbSaleRate() {
		return hbSaleRate;
	}

	public void setHbSaleRate(double hbSaleRate) {
		this.hbSaleRate = hbSaleRate;
	}

	public double getHbProfitRate() {
		return hbProfitRate;
	}

	public void setHbProfitRate(double hbProfitRate) {
		this.hbProfitRate = hbProfitRate;
	}

	public double getTbSaleRate() {
		return tbSaleRate;
	}

	public void setTbSaleRate(double tbSaleRate) {
		this.tbSaleRate = tbSaleRate;
	}

	public double getTbProfitRate() {
		return tbProfitRate;
	}

	public void setTbProfitRate(double tbProfitRate) {
		this.tbProfitRate = tbProfitRate;
	}

	public int getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(int orderTime) {
		this.orderTime = orderTime;
	}
}
