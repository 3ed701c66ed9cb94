/*
 * Shows stock-in totals per vendor, with warehouse and sort filters, using the same
 * BaseReportActivity flow as the other stkin reports. init sets up eight columns; the sixth and
 * eighth, profitRate and jxb, are computed per row by ReportDataThreadImp. beginThreadQuery sends
 * SortCode and WrhGid with the query. refreshTotal writes the rate and jxb footers from column
 * sums, and tapping a row opens StkinBigSortReport filtered to that vendor.
 */
package com.telbera.bossapp.reports.stkin;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.stkin.StkinReportVendor;

import java.util.List;
import java.util.Map;

public class StkinVendorReport extends BaseReportActivity<StkinReportVendor>{
	/**
	 * Last started query thread, replaced on each query.
	 */
	private ReportDataThreadImp reportThread ;
	
	@Override
	protected void init(){
		super.init() ;
		
		TitleItemIDArrs = new int[] { R.id.tvStkinVendorCode, R.id.tvStkinVendorName, R.id.tvStkinVendorQty, 
				R.id.tvStkinVendorAmount,R.id.tvStkinVendorRTotal, R.id.tvStkinVendorRate, R.id.tvStkinVendorSaleCost, 
				R.id.tvStkinVendorJxb } ;
		
		TitleIconItemIDArrs = new int[] { R.id.ivStkinVendorCode, R.id.ivStkinVendorName, R.id.ivStkinVendorQty, 
				R.id.ivStkinVendorAmount,R.id.ivStkinVendorRTotal, R.id.ivStkinVendorRate, R.id.ivStkinVendorSaleCost, 
				R.id.ivStkinVendorJxb } ;
		
		// Six footers for the numeric columns; index 3 is the rate footer and index 5 is the jxb
		// footer, and refreshTotal sets both.
		FooterItemIDArrs = new int[] {R.id.tvStkinVendorQtyTT, R.id.tvStkinVendorAmountTT, 
				R.id.tvStkinVendorRTotalTT, R.id.tvStkinVendorRateTT, R.id.tvStkinVendorSaleCostTT, 
				R.id.tvStkinVendorJxbTT } ;
		
		FrLayoutItemIDArrs = new int[] { R.id.llyStkinVendorFrWrh, R.id.llyStkinVendorFrSort } ;
		
		FrTextItemIDArrs = new int[] {R.id.tvStkinVendorFrWrh, R.id.tvStkinVendorFrSort } ;
		
		FrIconItemIDArrs = new int[] { R.id.ivStkinVendorFrWrh, R.id.ivStkinVendorFrSort } ;
		
		// One drawable pair per filter, warehouse then sort, matching the order of
		// FrLayoutItemIDArrs.
		FrDrawableIcon = new int[] {R.drawable.fr_wrh, R.drawable.fr_wrh1, R.drawable.fr_sort, R.drawable.fr_sort1} ;
		
		llyTopItemID = R.id.llyStkinVendorTop ;
		llyReportItemID = R.id.llyStkinVendorReport ;
		llyProgressItemID = R.id.llyStkinVendorPrg ;// including progressbar and cancel button
		llyConditionItemID = R.id.llyStkinVendorCondition ;
		llyMoreFilterItemID = R.id.llyStkinVendorFilter ;
		
		lvReportItemID = R.id.lvStkinVendor ;
		tvConditionItemID = R.id.tvStkinVendorCondition ;// query condition item
		ivCloseItemID = R.id.ivStkinVendorClose ;
		ivProgressItemID = R.id.ivStkinVendorError ;
		ivMenuOptionItemID = R.id.ivStkinVendorMenu ;
		
		hsvHeaderItemID = R.id.hsvStkinVendorHeader ;
		hsvFooterItemID = R.id.hsvStkinVendorFooter ;
		
		this.ShowMoreFieldName = "code" ;

		servletName = "StkinReportServlet" ;
		methodName = "getStkinVendorData" ;
		MasterXmlFile = R.layout.report_stkinvendor ;
		DetailXmlFile = R.layout.report_stkinvendor_item ;
		
		TextViewItemIDArrs = new int[] {R.id.tvStkinVendorItemCode, R.id.tvStkinVendorItemName, 
				R.id.tvStkinVendorItemQty, R.id.tvStkinVendorItemAmount, R.id.tvStkinVendorItemRTotal, 
				R.id.tvStkinVendorItemRate, R.id.tvStkinVendorItemSaleCost, R.id.tvStkinVendorItemJxb } ;
		
		HsvItemID = R.id.hsvStkinVendorItem ;
		// Paired by index with TextViewItemIDArrs; "profitRate" and "jxb" are filled in by
		// doCalculateFields.
		TextFieldNames = new String[] {"code", "name", "qty", "amount", "rtotal", "profitRate", "saleCost", "jxb" } ;
		
		Clazz = StkinReportVendor.class ;
		
		beanComparator.setOrderField("code") ;
	}
	
	@Override
	public String getConditionDesc(){
		// Lists the names of the warehouse and sort filters that are set, each followed by a
		// space; the result is "" when neither is set.
		String strCondition = "" ;
		if(!curWrhGid.equals("")) strCondition = strCondition.concat(curWrhName).concat(" ") ;
		if(!curSortCode.equals("")) strCondition = strCondition.concat(curSortName).concat(" ") ;
		return strCondition ;
	}
	
	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery() ;
		// Put after the base call and before the thread starts, so this query carries the filters.
		params.put("SortCode", curSortCode) ;
		params.put("WrhGid", curWrhGid) ;
		
		// Loading more hands the current rows to the thread; a fresh query passes null.
		if(loadingMore)
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportVendor.class, reportObj) ;
		else
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportVendor.class, null) ;
	
		reportThread.start() ;
	}
	
	// calculate footer fields and set it
	@Override
	protected void refreshTotal(){
		super.refreshTotal() ;
		
		// Overall figures come from column sums: with amount 300 and saleCost 200 in total, the
		// jxb footer shows 1.5, and the rate uses (rtotal − amount) / rtotal × 100 on the sums.
		double ttAmount = 0.0 ;
		double ttRTotal = 0.0 ;
		double ttSaleCost = 0.0 ;
		
		for(StkinReportVendor obj: reportObj){
			ttAmount += obj.getAmount() ;
			ttRTotal += obj.getRtotal() ;
			ttSaleCost += obj.getSaleCost() ;
		}
		
		if(Math.abs(ttRTotal) > 0)
			tvFooters[3].setText(dfAmt.format((ttRTotal - ttAmount) / ttRTotal * 100)) ;
		// Each footer is written only when its divisor sum is nonzero; otherwise it is not set
		// here.
		if(Math.abs(ttSaleCost) > 0)
			tvFooters[5].setText(dfAmt.format(ttAmount / ttSaleCost)) ;
		
	}
	
	@Override
	protected void doClickItemAction(int arg0){
		super.doClickItemAction(arg0) ;
		// Drills into big sorts for the tapped vendor: warehouse and time carry over, and the
		// row's gid, turned into a String by + "", becomes the vendor filter.
		Intent it = new Intent(this, StkinBigSortReport.class) ;
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid) ;
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName) ;
		it.putExtra("com.telbera.bossapp.reports.vendorgid", reportObj.get(arg0).getGid() + "") ;
		it.putExtra("com.telbera.bossapp.reports.vendorname", reportObj.get(arg0).getName()) ;
		// The time position and the sdf-formatted dates let the next report rebuild the same
		// period.
		it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition()) ; 
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate)) ; 
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate)) ; 
		startActivity(it) ;
	}
	
	private class ReportDataThreadImp extends ReportDataThread<StkinReportVendor>{
		public ReportDataThreadImp(Handler handler, String servletName, String methodName, Map<String, String> params,
				Class<StkinReportVendor> clazz, List<StkinReportVendor> ReportObj) {
			super(handler, servletName, methodName, params, clazz, ReportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields() ;
			
			// For each row, profitRate = (rtotal − amount) / rtotal × 100 and jxb = amount /
			// saleCost, so amount 120, saleCost 100 and rtotal 150 give 20 and 1.2; each value is
			// set only when its divisor is nonzero.
			for(StkinReportVendor obj: ReportObj){
				if(Math.abs(obj.getRtotal())  > 0)  obj.setProfitRate((obj.getRtotal() - obj.getAmount()) / obj.getRtotal() * 100) ;
				if(Math.abs(obj.getSaleCost())  > 0) obj.setJxb(obj.getAmount() / obj.getSaleCost()) ;
			}
		}
	}
}
