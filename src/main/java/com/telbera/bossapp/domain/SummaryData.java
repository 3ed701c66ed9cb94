/*
 * Carries two matching sets of sales summary figures: amount, bill count, profit, profit rate,
 * per-bill value and by-member value, and the same six again with a "pre" prefix. All fields start
 * at zero. The class only stores values. Nothing here derives the rate or the per-bill figures
 * from the amounts, so whoever fills it must keep the related fields consistent.
 */
package com.telbera.bossapp.domain;

public class SummaryData {
	private double saleAmount = 0d;
	/**
	 * Bill counts are int while every money or rate figure is double, so any division done
	 * elsewhere needs a cast to avoid integer arithmetic.
	 */
	private int saleBillCount = 0;
	private double saleProfit = 0d;
	private double saleProfitRate = 0d;
	private double saleByMember = 0d;
	private double salePerBill = 0d;

	/**
	 * These mirror the six fields above one for one, although perBill and byMember are declared in
	 * the opposite order.
	 */
	private double preSaleAmount = 0d;
	private int preSaleBillCount = 0;
	private double preSaleProfit = 0d;
	private double preSaleProfitRate = 0d;
	private double preSalePerBill = 0d;
	private double preSaleByMember = 0d;

	public double getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(double saleAmount) {
		this.saleAmount = saleAmount;
	}

	public int getSaleBillCount() {
		return saleBillCount;
	}

	public void setSaleBillCount(int saleBillCount) {
		this.saleBillCount = saleBillCount;
	}

	public double getSaleProfit() {
		return saleProfit;
	}

	public void setSaleProfit(double saleProfit) {
		this.saleProfit = saleProfit;
	}

	public double getSaleProfitRate() {
		return saleProfitRate;
	}

	public void setSaleProfitRate(double saleProfitRate) {
		this.saleProfitRate = saleProfitRate;
	}

	public double getSalePerBill() {
		return salePerBill;
	}

	public void setSalePerBill(double salePerBill) {
		this.salePerBill = salePerBill;
	}

	public double getSaleByMember() {
		return saleByMember;
	}

	public void setSaleByMember(double saleByMember) {
		this.saleByMember = saleByMember;
	}

	public double getPreSaleAmount() {
		return preSaleAmount;
	}

	public void setPreSaleAmount(double preSaleAmount) {
		this.preSaleAmount = preSaleAmount;
	}

	public int getPreSaleBillCount() {
		return preSaleBillCount;
	}

	public void setPreSaleBillCount(int preSaleBillCount) {
		this.preSaleBillCount = preSaleBillCount;
	}

	public double getPreSaleProfit() {
		return preSaleProfit;
	}

	public void setPreSaleProfit(double preSaleProfit) {
		this.preSaleProfit = preSaleProfit;
	}

	public double getPreSaleProfitRate() {
		return preSaleProfitRate;
	}

	public void setPreSaleProfitRate(double preSaleProfitRate) {
		this.preSaleProfitRate = preSaleProfitRate;
	}

	public double getPreSalePerBill() {
		return preSalePerBill;
	}

	public void setPreSalePerBill(double preSalePerBill) {
		this.preSalePerBill = preSalePerBill;
	}

	public double getPreSaleByMember() {
		return preSaleByMember;
	}

	public void setPreSaleByMember(double preSaleByMember) {
		this.preSaleByMember = preSaleByMember;
	}
}
