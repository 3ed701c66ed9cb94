/*
 * Shows stock-in totals per small sort as a list activity built on BaseReportActivity, filtered by
 * vendor, warehouse and sort. init fills in the view IDs, layouts, field names and server method
 * that the base class works with. beginThreadQuery adds the filter values to params and starts a
 * ReportDataThreadImp, whose doCalculateFields derives each row's profitRate. refreshTotal adds
 * the footer rate from summed totals, and doClickItemAction opens StkinGoodsReport for the tapped
 * row. initQuery takes its filters and time range from the launching Intent, read under the same
 * extra keys that doClickItemAction writes.
 */
package com.telbera.bossapp.reports.stkin;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.stkin.StkinReportSmallSort;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class StkinSmallSortReport extends BaseReportActivity<StkinReportSmallSort>{
	/**
	 * Holds the last started query thread; each beginThreadQuery replaces it.
	 */
	private ReportDataThreadImp reportThread ;
	
	@Override
	protected void init(){
		super.init() ;
		
		// The six title and six title-icon IDs follow the same column order as TextViewItemIDArrs
		// and TextFieldNames below, from code through to rate.
		TitleItemIDArrs = new int[] { R.id.tvStkinSmallSortCode, R.id.tvStkinSmallSortName, R.id.tvStkinSmallSortQty, 
				R.id.tvStkinSmallSortAmount,R.id.tvStkinSmallSortRTotal, R.id.tvStkinSmallSortRate } ;
		
		TitleIconItemIDArrs = new int[] { R.id.ivStkinSmallSortCode, R.id.ivStkinSmallSortName, R.id.ivStkinSmallSortQty, 
				R.id.ivStkinSmallSortAmount,R.id.ivStkinSmallSortRTotal, R.id.ivStkinSmallSortRate } ;
		
		// Only the four numeric columns have footers, so footer index 3 is the rate footer that
		// refreshTotal writes.
		FooterItemIDArrs = new int[] {R.id.tvStkinSmallSortQtyTT, R.id.tvStkinSmallSortAmountTT, 
				R.id.tvStkinSmallSortRTotalTT, R.id.tvStkinSmallSortRateTT } ;
		
		FrLayoutItemIDArrs = new int[] { R.id.llyStkinSmallSortFrVendor, R.id.llyStkinSmallSortFrWrh, 
				R.id.llyStkinSmallSortFrSort } ;
		
		FrTextItemIDArrs = new int[] {R.id.tvStkinSmallSortFrVendor, R.id.tvStkinSmallSortFrWrh, 
				R.id.tvStkinSmallSortFrSort } ;
		
		FrIconItemIDArrs = new int[] { R.id.ivStkinSmallSortFrVendor, R.id.ivStkinSmallSortFrWrh, 
				R.id.ivStkinSmallSortFrSort } ;
		
		// Two drawables per filter, in the order of FrLayoutItemIDArrs: the vendor pair, then the
		// warehouse pair, then the sort pair, giving 6 entries for 3 filters.
		FrDrawableIcon = new int[] {R.drawable.fr_vendor, R.drawable.fr_vendor1, R.drawable.fr_wrh, R.drawable.fr_wrh1, 
				R.drawable.fr_sort, R.drawable.fr_sort1} ;
		
		llyTopItemID = R.id.llyStkinSmallSortTop ;
		llyReportItemID = R.id.llyStkinSmallSortReport ;
		llyProgressItemID = R.id.llyStkinSmallSortPrg ;// including progressbar and cancel button
		llyConditionItemID = R.id.llyStkinSmallSortCondition ;
		llyMoreFilterItemID = R.id.llyStkinSmallSortFilter ;
		
		lvReportItemID = R.id.lvStkinSmallSort ;
		tvConditionItemID = R.id.tvStkinSmallSortCondition ;// query condition item
		ivCloseItemID = R.id.ivStkinSmallSortClose ;
		ivProgressItemID = R.id.ivStkinSmallSortError ;
		ivMenuOptionItemID = R.id.ivStkinSmallSortMenu ;
		
		hsvHeaderItemID = R.id.hsvStkinSmallSortHeader ;
		hsvFooterItemID = R.id.hsvStkinSmallSortFooter ;
		
		this.ShowMoreFieldName = "code" ;

		// servletName and methodName pick the server call that the query thread makes; Clazz below
		// is the row type it returns.
		servletName = "StkinReportServlet" ;
		methodName = "getStkinSmallSortData" ;
		MasterXmlFile = R.layout.report_stkinsmallsort ;
		DetailXmlFile = R.layout.report_stkinsmallsort_item ;
		
		TextViewItemIDArrs = new int[] {R.id.tvStkinSmallSortItemCode, R.id.tvStkinSmallSortItemName, 
				R.id.tvStkinSmallSortItemQty, R.id.tvStkinSmallSortItemAmount, R.id.tvStkinSmallSortItemRTotal, 
				R.id.tvStkinSmallSortItemRate } ;
		
		HsvItemID = R.id.hsvStkinSmallSortItem ;
		// Indexed together with TextViewItemIDArrs: each name is a StkinReportSmallSort property
		// shown in the view at the same index, so index 5 pairs the item rate view with
		// "profitRate", which doCalculateFields sets on the client side.
		TextFieldNames = new String[] {"code", "name", "qty", "amount", "rtotal", "profitRate" } ;
		
		Clazz = StkinReportSmallSort.class ;
		
		// Rows are ordered by code by default.
		beanComparator.setOrderField("code") ;
	}
	
	@Override
	public String getConditionDesc(){
		// Builds the condition text from the names of the active filters, each followed by a
		// space, and skips any filter whose id or code is empty; with no filters set the result is
		// "".
		String strCondition = "" ;
		if(!curVendorGid.equals("")) strCondition = strCondition.concat(curVendorName).concat(" ") ;
		if(!curWrhGid.equals("")) strCondition = strCondition.concat(curWrhName).concat(" ") ;
		if(!curSortCode.equals("")) strCondition = strCondition.concat(curSortName).concat(" ") ;
		return strCondition ;
	}

	@Override
	public void beginThreadQuery() {
		// The filter keys are put after the base call and before start(), so the thread sends them
		// with this query.
		super.beginThreadQuery() ;
		params.put("VendorGid", curVendorGid) ;
		params.put("WrhGid", curWrhGid) ;
		params.put("SortCode", curSortCode) ;
		
		// When loading more, the current reportObj list is handed to the thread; a fresh query
		// passes null instead.
		if(loadingMore)
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportSmallSort.class, reportObj) ;
		else
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportSmallSort.class, null) ;

		reportThread.start() ;
	}
	
	// calculate footer fields and set it
	@Override
	protected void refreshTotal(){
		super.refreshTotal() ;
		
		// Sums amount and rtotal over every row, then derives the overall rate from those sums
		// rather than by averaging row rates. Rows (rtotal 100, amount 90) and (300, 150) give
		// (400 − 240) / 400 × 100 = 40, while the row rates 10 and 50 would average to 30.
		double ttAmount = 0.0 ;
		double ttRTotal = 0.0 ;
		
		for(StkinReportSmallSort obj: reportObj){
			ttAmount += obj.getAmount() ;
			ttRTotal += obj.getRtotal() ;
		}
		
		// A zero rtotal sum leaves the rate footer unset, which avoids dividing by zero.
		if(Math.abs(ttRTotal) > 0)
			tvFooters[3].setText(dfAmt.format((ttRTotal - ttAmount) / ttRTotal * 100)) ;
	}

	@Override
	protected void doClickItemAction(int arg0){
		super.doClickItemAction(arg0) ;
		// Drills into goods for the tapped row: vendor, warehouse and time carry over, and the
		// row's code and name become the sort filter.
		Intent it = new Intent(this, StkinGoodsReport.class) ;
		
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid) ;
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName) ;
		it.putExtra("com.telbera.bossapp.reports.vendorgid", curVendorGid) ;
		it.putExtra("com.telbera.bossapp.reports.vendorname", curVendorName) ;
		it.putExtra("com.telbera.bossapp.reports.sortcode", reportObj.get(arg0).getCode()) ;
		it.putExtra("com.telbera.bossapp.reports.sortname", reportObj.get(arg0).getName()) ;
		
		// The time selector position and both dates, formatted with sdf, are passed so the next
		// report can rebuild the same period.
		it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition()) ; 
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate)) ; 
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate)) ; 
		startActivity(it) ;
	}
	
	@Override
	protected void initQuery(){
		Intent it = getIntent() ;
		int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0) ; 
		tsvTime.setSelectedPosition(TimeDefine) ;
		
		// Filter values come from the extras under the keys that doClickItemAction writes.
		curSortCode = it.getStringExtra("com.telbera.bossapp.reports.sortcode") ;
		curSortName = it.getStringExtra("com.telbera.bossapp.reports.sortname") ;
		curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid") ;
		curWrhName = it.getStringExtra("com.telbera.bossapp.reports.wrhname") ;
		curVendorGid = it.getStringExtra("com.telbera.bossapp.reports.vendorgid") ;
		curVendorName = it.getStringExtra("com.telbera.bossapp.reports.vendorname") ;
		
		// Position 4 uses the begin and end dates from the extras; any other position goes to
		// startQuery unchanged.
		if(TimeDefine == 4){
			try{
				curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate")) ;
			}catch(ParseException e) {
				// A date that fails to parse falls back to the current time from calendar.
				curBeginDate = calendar.getTime() ;
			}
			try{
				curEndDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate")) ;
			}catch(ParseException e) {
				curEndDate = calendar.getTime() ;
			}
			this.startQueryByAnyTime(curBeginDate, curEndDate) ;
		} else {
			this.startQuery(TimeDefine) ;
		}
	}

	/**
	 * Query thread for this report; the only thing it adds to the base ReportDataThread is
	 * doCalculateFields.
	 */
	private class ReportDataThreadImp extends ReportDataThread<StkinReportSmallSort>{
		public ReportDataThreadImp(Handler handler, String servletName, String methodName, Map<String, String> params,
				Class<StkinReportSmallSort> clazz, List<StkinReportSmallSort> ReportObj) {
			super(handler, servletName, methodName, params, clazz, ReportObj);
		}

		@Override
		public void doCalculateFields() {
			// After the base calculation, sets each row's profitRate to (rtotal − amount) / rtotal
			// × 100, so rtotal 200 and amount 150 give 25; rows with a zero rtotal keep their
			// existing profitRate.
			super.doCalculateFields() ;
			for(StkinReportSmallSort obj: ReportObj){
				if(Math.abs(obj.getRtotal())  > 0)  obj.setProfitRate((obj.getRtotal() - obj.getAmount()) / obj.getRtotal() * 100) ;
			}
		}
	}

}
