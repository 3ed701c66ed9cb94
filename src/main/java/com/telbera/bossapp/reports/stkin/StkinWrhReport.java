/*
 * Shows stock-in totals per warehouse, with vendor and sort filters, on the shared
 * BaseReportActivity flow. init sets up six columns and the server method getStkinWrhData.
 * beginThreadQuery adds VendorGid and SortCode and starts ReportDataThreadImp, which fills in each
 * row's profitRate. refreshTotal computes the overall rate footer from summed amount and rtotal,
 * and a row tap opens StkinBigSortReport with that warehouse plus the current vendor, sort and
 * period.
 */
package com.telbera.bossapp.reports.stkin;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.stkin.StkinReportWrh;

import java.util.List;
import java.util.Map;

// 进货仓库统计
public class StkinWrhReport extends BaseReportActivity<StkinReportWrh>{
	/**
	 * Last started query thread; every beginThreadQuery reassigns it.
	 */
	private ReportDataThreadImp reportThread ;
	
	@Override
	protected void init(){
		super.init() ;
		
		TitleItemIDArrs = new int[] { R.id.tvStkinWrhCode, R.id.tvStkinWrhName, R.id.tvStkinWrhQty, R.id.tvStkinWrhAmount,
				R.id.tvStkinWrhRTotal, R.id.tvStkinWrhRate} ;
		
		TitleIconItemIDArrs = new int[] { R.id.ivStkinWrhCode, R.id.ivStkinWrhName, R.id.ivStkinWrhQty, R.id.ivStkinWrhAmount,
				R.id.ivStkinWrhRTotal, R.id.ivStkinWrhRate} ;
		
		// Only the four numeric columns have footers, so index 3 is the rate footer.
		FooterItemIDArrs = new int[] {R.id.tvStkinWrhQtyTT, R.id.tvStkinWrhAmountTT, 
				R.id.tvStkinWrhRTotalTT, R.id.tvStkinWrhRateTT} ;
		
		FrLayoutItemIDArrs = new int[] { R.id.llyStkinWrhFrVendor, R.id.llyStkinWrhFrSort } ;
		
		FrTextItemIDArrs = new int[] {R.id.tvStkinWrhFrVendor, R.id.tvStkinWrhFrSort } ;
		
		FrIconItemIDArrs = new int[] { R.id.ivStkinWrhFrVendor, R.id.ivStkinWrhFrSort } ;
		
		// One drawable pair per filter, vendor then sort, in the order of FrLayoutItemIDArrs.
		FrDrawableIcon = new int[] {R.drawable.fr_vendor, R.drawable.fr_vendor1, R.drawable.fr_sort, R.drawable.fr_sort1} ;
		
		llyTopItemID = R.id.llyStkinWrhTop ;
		llyReportItemID = R.id.llyStkinWrhReport ;
		llyProgressItemID = R.id.llyStkinWrhPrg ;// including progressbar and cancel button
		llyConditionItemID = R.id.llyStkinWrhCondition ;
		llyMoreFilterItemID = R.id.llyStkinWrhFilter ;
		
		lvReportItemID = R.id.lvStkinWrh ;
		tvConditionItemID = R.id.tvStkinWrhCondition ;// query condition item
		ivCloseItemID = R.id.ivStkinWrhClose ;
		ivProgressItemID = R.id.ivStkinWrhError ;
		ivMenuOptionItemID = R.id.ivStkinWrhMenu ;
		
		hsvHeaderItemID = R.id.hsvStkinWrhHeader ;
		hsvFooterItemID = R.id.hsvStkinWrhFooter ;
		
		this.ShowMoreFieldName = "code" ;

		servletName = "StkinReportServlet" ;
		methodName = "getStkinWrhData" ;
		MasterXmlFile = R.layout.report_stkinwrh ;
		DetailXmlFile = R.layout.report_stkinwrh_item ;
		
		TextViewItemIDArrs = new int[]{ R.id.tvStkinWrhItemCode, R.id.tvStkinWrhItemName, R.id.tvStkinWrhItemQty, 
				R.id.tvStkinWrhItemAmount, R.id.tvStkinWrhItemRTotal, R.id.tvStkinWrhItemRate} ;
		
		HsvItemID = R.id.hsvStkinWrhItem ;
		// Same order as TextViewItemIDArrs; "profitRate" is computed in doCalculateFields.
		TextFieldNames = new String[]{"code", "name", "qty", "amount", "rtotal", "profitRate" } ;
		
		Clazz = StkinReportWrh.class ;
		
		beanComparator.setOrderField("code") ;
	}
	
	@Override
	public String getConditionDesc(){
		String strCondition = "" ;
		// Names of the set filters, vendor then sort, each followed by a space; filters with an
		// empty id or code are skipped.
		if(!curVendorGid.equals("")) strCondition = strCondition.concat(curVendorName).concat(" ") ;
		if(!curSortCode.equals("")) strCondition = strCondition.concat(curSortName).concat(" ") ;
		return strCondition ;
	}
	
	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery() ;
		// Added after the base call and before start, so the thread sends them.
		params.put("VendorGid", curVendorGid) ;
		params.put("SortCode", curSortCode) ;
		
		// Loading more passes the existing rows to the thread; otherwise null is passed.
		if(loadingMore)
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportWrh.class, reportObj) ;
		else
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportWrh.class, null) ;
		
		reportThread.start() ;
	}
	
	// calculate footer fields and set it
	@Override
	protected void refreshTotal(){
		super.refreshTotal() ;
		
		// The rate comes from the sums: amounts 50 and 100 against rtotals 80 and 120 give (200 −
		// 150) / 200 × 100 = 25. A zero rtotal sum leaves the footer unset.
		double ttAmount = 0.0 ;
		double ttRTotal = 0.0 ;
		
		for(StkinReportWrh obj: reportObj){
			ttAmount += obj.getAmount() ;
			ttRTotal += obj.getRtotal() ;
		}
		
		if(Math.abs(ttRTotal) > 0)
			tvFooters[3].setText(dfAmt.format((ttRTotal - ttAmount) / ttRTotal * 100)) ;
	}
	
	@Override
	protected void doClickItemAction(int arg0){
		super.doClickItemAction(arg0) ;
		Intent it = new Intent(this, StkinBigSortReport.class) ;
		// The row's gid, turned into a String by + "", becomes the warehouse filter; vendor, sort
		// and time carry over.
		it.putExtra("com.telbera.bossapp.reports.wrhgid", reportObj.get(arg0).getGid() + "") ;
		it.putExtra("com.telbera.bossapp.reports.wrhname", reportObj.get(arg0).getName()) ;
		it.putExtra("com.telbera.bossapp.reports.vendorgid", curVendorGid) ;
		it.putExtra("com.telbera.bossapp.reports.vendorname", curVendorName) ;
		it.putExtra("com.telbera.bossapp.reports.sortcode", curSortCode) ;
		it.putExtra("com.telbera.bossapp.reports.sortname", curSortName) ;
		// The time position and the sdf-formatted dates are passed so the next report can rebuild
		// the same period.
		it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition()) ; 
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate)) ; 
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate)) ; 
		startActivity(it) ;
	}
	
	private class ReportDataThreadImp extends ReportDataThread<StkinReportWrh>{
		public ReportDataThreadImp(Handler handler, String servletName, String methodName, Map<String, String> params,
				Class<StkinReportWrh> clazz, List<StkinReportWrh> ReportObj) {
			super(handler, servletName, methodName, params, clazz, ReportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields() ;
			// Sets profitRate = (rtotal − amount) / rtotal × 100 per row, so rtotal 80 and amount
			// 50 give 37.5; a zero rtotal leaves it unchanged.
			for(StkinReportWrh obj: ReportObj){
				if(Math.abs(obj.getRtotal())  > 0)  obj.setProfitRate((obj.getRtotal() - obj.getAmount()) / obj.getRtotal() * 100) ;
			}
		}
	}
}
