/*
 * Runs a report screen whose rows carry a code, a name, sale figures and profit columns derived
 * from them, and opens PifaGoodsReport for the row the user taps. init binds the base activity to
 * this screen's layout IDs, column field names and server query. initQuery reads the filters and
 * the time choice from the launching Intent and starts a query. beginThreadQuery puts the filters
 * into params and starts a ReportDataThreadImp, whose doCalculateFields fills the per-row profit,
 * rate, pdj and pml. refreshTotal then works out the footer ratios from the summed columns.
 */
package com.telbera.bossapp.reports.pifa;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportSmallSort;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class PifaSmallSortReport extends  BaseReportActivity<PifaReportSmallSort> {
	
	/**
	 * Background fetch thread for this screen; it adds only the per-row derived fields, after the
	 * base class's own calculation step.
	 */
	private class ReportDataThreadImp extends ReportDataThread<PifaReportSmallSort>{
		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params, Class<PifaReportSmallSort> clazz,
				List<PifaReportSmallSort> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			
			for (PifaReportSmallSort obj : ReportObj) {
				// Profit is amount minus cost, e.g. amount 200 and cost 150 give 50.
				obj.setSaleProfit(obj.getSaleAmount()-obj.getSaleCost());
				
				// The guard keeps a zero amount from being used as a divisor, and such a row keeps
				// whatever profitRate it already held; with 200 and 150 the rate is 50/200*100 =
				// 25.
				if (Math.abs(obj.getSaleAmount())>0) {
					obj.setProfitRate(
						(obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleAmount()*100
					);
				}
								
				// pdj is amount divided by qty, e.g. 200 over qty 4 gives 50; rows with zero qty
				// are skipped.
				if (Math.abs(obj.getSaleQty())>0) {
					obj.setPdj(
						obj.getSaleAmount()/obj.getSaleQty()	
					);
				}

				// pml is profit divided by qty: with the numbers above, 50/4 = 12.5, under the
				// same zero-qty guard.
				if (Math.abs(obj.getSaleQty())>0) {
					obj.setPml(
						(obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleQty()	
					);
				}
				
			}
		}		
	}

	
	/**
	 * Holds the latest fetch thread; each beginThreadQuery call replaces it.
	 */
	private ReportDataThreadImp reportThread;

	@Override
	protected void init() {
		super.init();				
		// The header text, header icon and row text arrays and TextFieldNames each have eight
		// entries in one column order, so position i in one matches position i in the others.
		TitleItemIDArrs=new int[]{R.id.tvPifaSmallSortCode,R.id.tvPifaSmallSortName,R.id.tvPifaSmallSortQty,R.id.tvPifaSmallSortAmount,
				R.id.tvPifaSmallSortProfit, R.id.tvPifaSmallSortRate,R.id.tvPifaSmallSortPdj,R.id.tvPifaSmallSortPml};	
		
		TitleIconItemIDArrs=new int[]{R.id.ivPifaSmallSortCode,R.id.ivPifaSmallSortName,R.id.ivPifaSmallSortQty,R.id.ivPifaSmallSortAmount,
				R.id.ivPifaSmallSortProfit, R.id.ivPifaSmallSortRate,R.id.ivPifaSmallSortPdj,R.id.ivPifaSmallSortPml};
		
		// The footer has six entries starting at the qty column, so index 3 is the rate, 4 is pdj
		// and 5 is pml, as refreshTotal uses them.
		FooterItemIDArrs=new int[]{
				R.id.tvPifaSmallSortQtyTT,R.id.tvPifaSmallSortAmountTT,R.id.tvPifaSmallSortProfitTT,
				R.id.tvPifaSmallSortRateTT, R.id.tvPifaSmallSortPdjTT,R.id.tvPifaSmallSortPmlTT};	
		
		//Top bar. It must be had
		FrLayoutItemIDArrs=new int[]{R.id.llyPifaSmallSortFrWrh,R.id.llyPifaSmallSortFrCstSort,R.id.llyPifaSmallSortFrCustomer,R.id.llyPifaSmallSortFrSaler,R.id.llyPifaSmallSortFrGdSort};
		// Five filter slots in the order Wrh, CstSort, Customer, Saler, GdSort; FrDrawableIcon
		// below holds two icons per slot in that same order, ten in all.
		FrTextItemIDArrs=new int[]{R.id.tvPifaSmallSortFrWrh,R.id.tvPifaSmallSortFrCstSort,R.id.tvPifaSmallSortFrCustomer,R.id.tvPifaSmallSortFrSaler,R.id.tvPifaSmallSortFrGdSort};
		FrIconItemIDArrs=new int[]{R.id.ivPifaSmallSortFrWrh,R.id.ivPifaSmallSortFrCstSort,R.id.ivPifaSmallSortFrCustomer,R.id.ivPifaSmallSortFrSaler,R.id.ivPifaSmallSortFrGdSort};
		
		//Define Drawable icons
		FrDrawableIcon=new int[]{R.drawable.fr_wrh, R.drawable.fr_wrh1, 
					R.drawable.fr_cstsort, R.drawable.fr_cstsort1, R.drawable.fr_customer, R.drawable.fr_customer1,
				    R.drawable.fr_saler, R.drawable.fr_saler1, R.drawable.fr_sort, R.drawable.fr_sort1  
      };
		
		
		llyTopItemID=R.id.llyPifaSmallSortTop;
		llyReportItemID=R.id.llyPifaSmallSortReport;
		llyProgressItemID=R.id.llyPifaSmallSortPrg;
		llyConditionItemID=R.id.llyPifaSmallSortCondition;
		llyMoreFilterItemID=R.id.llyPifaSmallSortFilter;
		lvReportItemID=R.id.lvPifaSmallSort;
		tvConditionItemID=R.id.tvPifaSmallSortCondition;
		ivCloseItemID=R.id.ivPifaSmallSortClose;
		ivProgressItemID=R.id.ivPifaSmallSortError;
		ivMenuOptionItemID=R.id.ivPifaSmallSortMenu;
		hsvHeaderItemID=R.id.hsvPifaSmallSortHeader;
		hsvFooterItemID=R.id.hsvPifaSmallSortFooter;
		
		ShowMoreFieldName="code";
		// The servlet and method names are passed to ReportDataThreadImp in beginThreadQuery to
		// choose the server query.
		servletName="PifaReportServlet";
		methodName="getPifaSmallSortData";
		
		
		MasterXmlFile=R.layout.report_pifasmallsort;
		DetailXmlFile=R.layout.report_pifasmallsort_item;		
		
		TextViewItemIDArrs=new int[]{
				R.id.tvPifaSmallSortItemCode,R.id.tvPifaSmallSortItemName,R.id.tvPifaSmallSortItemQty,
				R.id.tvPifaSmallSortItemAmount,R.id.tvPifaSmallSortItemProfit,R.id.tvPifaSmallSortItemRate,
				R.id.tvPifaSmallSortItemPdj,R.id.tvPifaSmallSortItemPml
		};
		
		HsvItemID=R.id.hsvPifaSmallSortItem;
		
		TextFieldNames=new String[]{
				"code","name","saleQty","saleAmount","saleProfit","profitRate","pdj","pml"
		};
		
		Clazz=PifaReportSmallSort.class;
		
		// Rows start ordered by code, the same field named as ShowMoreFieldName.
		beanComparator.setOrderField("code");		
		
	}
	

	@Override
	public String getConditionDesc() {
		
		// Joins the display name of each active filter, each followed by a space, in the order
		// Wrh, CstSort, Customer, Saler, Sort. An empty code or gid means that filter is off, so
		// with only warehouse A and saler B set the result is "A B ".
		String strCondition="";
		
		if (!curWrhGid.equals("")) {
			strCondition=strCondition.concat(curWrhName).concat(" ");			
		}
		
		if (!curCstSortCode.equals("")) {
			strCondition=strCondition.concat(curCstSortName).concat(" ");			
		}

		if (!curCustomerGid.equals("")) {
			strCondition=strCondition.concat(curCustomerName).concat(" ");			
		}

		if (!curSalerGid.equals("")) {
			strCondition=strCondition.concat(curSalerName).concat(" ");			
		}
		
		if (!curSortCode.equals("")) {
			strCondition=strCondition.concat(curSortName).concat(" ");			
		}
		
		return strCondition;
	}		

	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		
		//Add filter conditions
		params.put("WrhGid", curWrhGid);
		// These keys carry the five filters to the server method; an unset filter is sent as an
		// empty value rather than left out.
		params.put("SalerGid", curSalerGid);
		params.put("CstSortCode", curCstSortCode);
		params.put("CustomerGid", curCustomerGid);
		params.put("SortCode", curSortCode);
		
		
		// When loading more, the current list is handed to the thread; a fresh query passes null
		// instead.
		if (loadingMore) {
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportSmallSort.class,reportObj);			
		}else {
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportSmallSort.class,null);			
		}
		
	    reportThread.start();
	}	
	
    @Override
	protected void refreshTotal(){
		super.refreshTotal();
		
	    // Footer ratios come from column sums rather than from averaging row ratios. Rows (amount
	    // 100, cost 50) and (300, 270) give (400-320)/400*100 = 20, while their row rates average
	    // 30.
	    double ttCost=0;
	    double ttAmount=0;
	    double ttQty=0;
	    
	    for (PifaReportSmallSort obj : reportObj) {
	    	ttAmount=ttAmount+obj.getSaleAmount();
	    	ttCost=ttCost+obj.getSaleCost();
		    ttQty=ttQty+obj.getSaleQty();
		}
	    
	    //利润率 index:3
	    if (Math.abs(ttAmount)>0) {
	    	// Skipped when the summed amount is zero, which leaves that footer's text unchanged.
	    	tvFooters[3].setText(dfAmt.format((ttAmount-ttCost)/ttAmount*100));	    	
	    }

	    //平单价 index:4
	    if (Math.abs(ttQty)>0) {
	    	// Both per-unit footers below are skipped when the summed qty is zero.
	    	tvFooters[4].setText(dfAmt.format(ttAmount/ttQty));	    	
	    }
	   
	    //平毛利 index:5
	    if (Math.abs(ttQty)>0) {
	    	tvFooters[5].setText(dfAmt.format((ttAmount-ttCost)/ttQty));	    	
	    }
	    		
	}   

    @Override
    protected void initQuery() {
		Intent it=getIntent();

		// Defaults to 0 when the launching Intent carries no time choice.
		int TimeDefine=it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);		
		//Make time bar select certain time item
		tsvTime.setSelectedPosition(TimeDefine);
				
		//Get passed filter values
		curSortCode=it.getStringExtra("com.telbera.bossapp.reports.sortcode");
		curSortName=it.getStringExtra("com.telbera.bossapp.reports.sortname");
		
		curCstSortCode=it.getStringExtra("com.telbera.bossapp.reports.cstsortcode");
		curCstSortName=it.getStringExtra("com.telbera.bossapp.reports.cstsortname");

		curWrhGid=it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName=it.getStringExtra("com.telbera.bossapp.reports.wrhname");
		
		curSalerGid=it.getStringExtra("com.telbera.bossapp.reports.salergid");
		curSalerName=it.getStringExtra("com.telbera.bossapp.reports.salername");
		
		curCustomerGid=it.getStringExtra("com.telbera.bossapp.reports.customergid");
		curCustomerName=it.getStringExtra("com.telbera.bossapp.reports.customername");
		
		
		
		//4: custom date range
		if (TimeDefine==4) {
			// A date that fails to parse falls back to the calendar's current time, so the range
			// query still runs.
			try {
				curBeginDate=sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
			} catch (ParseException e) {
				curBeginDate=calendar.getTime();
			}
			try {
				curEndDate=sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));				
			} catch (ParseException e) {
				curEndDate=calendar.getTime();
			}			
						
			startQueryByAnyTime(curBeginDate, curEndDate);
			
		}else {
			// Any position other than 4 goes through startQuery with the time bar index.
			startQuery(TimeDefine);
		}
			

    }
    	
	@Override
	protected void doClickItemAction(int arg0) {
		
		super.doClickItemAction(arg0);
		
		// Uses the same extra keys that initQuery reads, so the next screen receives this screen's
		// filters and time choice.
		Intent it=new Intent(this, PifaGoodsReport.class);
		it.putExtra("com.telbera.bossapp.reports.cstsortcode",curCstSortCode);
		it.putExtra("com.telbera.bossapp.reports.cstsortname",curCstSortName);
		
		it.putExtra("com.telbera.bossapp.reports.wrhgid",curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname",curWrhName);
		
		it.putExtra("com.telbera.bossapp.reports.salergid", curSalerGid);
		it.putExtra("com.telbera.bossapp.reports.salername", curSalerName);
		
		it.putExtra("com.telbera.bossapp.reports.customergid", curCustomerGid);
		it.putExtra("com.telbera.bossapp.reports.customername", curCustomerName);
		
		// The tapped row's code and name replace the current sort filter; arg0 indexes reportObj.
		it.putExtra("com.telbera.bossapp.reports.sortcode", reportObj.get(arg0).getCode());
		it.putExtra("com.telbera.bossapp.reports.sortname", reportObj.get(arg0).getName());

		it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());

		// Dates are formatted with the same sdf that initQuery parses them with.
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));

		
		startActivity(it);

	}
    
		
}
