/*
 * Holds one goods row of a report. It carries descriptive strings (code, name, spec, munit,
 * origin, subcode, sort name, vendor), four weekly sale quantities and a total, sale amount and
 * profit, inventory quantity, and display strings for the profit rate, inventory and each week's
 * bar. It also has a maxQty value and a sampleBarText string. The class only stores values. It
 * neither sums the weeks into the total nor builds the bar strings or maxQty from the quantities,
 * so callers must set each field consistently.
 */
package com.telbera.bossapp.domain.analyze;

public class AnalyzeReportMainGoods {
	private String gdcode = "";
	private String gdname = "";
	private String spec = "";
	private String munit = "";
	private String origin = "";
	private String subcode = "";
	private String sortName = "";
	private String vendor = "";
	/**
	 * The four weekly quantities are separate fields rather than an array. Code that loops over
	 * weeks must name each getter, and totalSaleQty is not kept in step with them.
	 */
	private double week1SaleQty = 0d;
	private double week2SaleQty = 0d;
	private double week3SaleQty = 0d;
	private double week4SaleQty = 0d;
	private double saleAmt = 0d;
	private double saleProfit = 0d;
	private double invQty = 0d;
	private double totalSaleQty = 0d;
	/**
	 * The profit rate here is a String for display, unlike the double rate fields in SummaryData,
	 * so it cannot be used in arithmetic without parsing.
	 */
	private String saleProfitRate = "";
	private String showInvQty = "";
	/**
	 * Each week has a ShowBar string parallel to its quantity. Updating a quantity leaves its bar
	 * string unchanged until the matching setter is called.
	 */
	private String week1SaleQtyShowBar = "";
	private String week2SaleQtyShowBar = "";
	private String week3SaleQtyShowBar = "";
	private String week4SaleQtyShowBar = "";
	
	/**
	 * Stored as given, not computed from the weekly quantities.
	 */
	private double maxQty = 0d;
	
	/**
	 * This is the only string field whose default is not empty. The getter returns that default
	 * until setSampleBarText replaces it.
	 */
	private String sampleBarText = "11111111";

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

	public String getMunit() {
		return munit;
	}

	public void setMunit(String munit) {
		this.munit = munit;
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

	public double getWeek1SaleQty() {
		return week1SaleQty;
	}

	public void setWeek1SaleQty(double week1SaleQty) {
		this.week1SaleQty = week1SaleQty;
	}

	public double getWeek2SaleQty() {
		return week2SaleQty;
	}

	public void setWeek2SaleQty(double week2SaleQty) {
		this.week2SaleQty = week2SaleQty;
	}

	public double getWeek3SaleQty() {
		return week3SaleQty;
	}

	public void setWeek3SaleQty(double week3SaleQty) {
		this.week3SaleQty = week3SaleQty;
	}

	public double getWeek4SaleQty() {
		return week4SaleQty;
	}

	public void setWeek4SaleQty(double week4SaleQty) {
		this.week4SaleQty = week4SaleQty;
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

	public double getInvQty() {
		return invQty;
	}

	public void setInvQty(double invQty) {
		this.invQty = invQty;
	}

	public double getTotalSaleQty() {
		return totalSaleQty;
	}

	public void setTotalSaleQty(double totalSaleQty) {
		this.totalSaleQty = totalSaleQty;
	}

	public String getSaleProfitRate() {
		return saleProfitRate;
	}

	public void setSaleProfitRate(String saleProfitRate) {
		this.saleProfitRate = saleProfitRate;
	}

	public String getShowInvQty() {
		return showInvQty;
	}

	public void setShowInvQty(String showInvQty) {
		this.showInvQty = showInvQty;
	}

	public String getWeek1SaleQtyShowBar() {
		return week1SaleQtyShowBar;
	}

	public void setWeek1SaleQtyShowBar(String week1SaleQtyShowBar) {
		this.week1SaleQtyShowBar = week1SaleQtyShowBar;
	}

	public String getWeek2SaleQtyShowBar() {
		return week2SaleQtyShowBar;
	}

	public void setWeek2SaleQtyShowBar(String week2SaleQtyShowBar) {
		this.week2SaleQtyShowBar = week2SaleQtyShowBar;
	}

	public String getWeek3SaleQtyShowBar() {
		return week3SaleQtyShowBar;
	}

	public void setWeek3SaleQtyShowBar(String week3SaleQtyShowBar) {
		this.week3SaleQtyShowBar = week3SaleQtyShowBar;
	}

	public String getWeek4SaleQtyShowBar() {
		return week4SaleQtyShowBar;
	}

	public void setWeek4SaleQtyShowBar(String week4SaleQtyShowBar) {
		this.week4SaleQtyShowBar = week4SaleQtyShowBar;
	}

	public double getMaxQty() {
		return maxQty;
	}

	public void setMaxQty(double maxQty) {
		this.maxQty = maxQty;
	}

	public String getSampleBarText() {
		return sampleBarText;
	}

	public void setSampleBarText(String sampleBarText) {
		this.sampleBarText = sampleBarText;
	}

}
